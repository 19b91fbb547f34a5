package boot;

import java.util.TimerTask;

/**
 * Marks its download as timed out and wakes the thread waiting on it.
 */
final class DownloadTimeoutTask extends TimerTask {
   private final TimedFileDownloader monitor;

   DownloadTimeoutTask(TimedFileDownloader parent) {
      this.monitor = parent;
   }

   public final void run() {
      // Holds the downloader's lock so notify reaches the thread waiting on it.
      synchronized (this.monitor) {
         this.monitor.timedOut = true;
         this.monitor.notify();
      }
   }
}
