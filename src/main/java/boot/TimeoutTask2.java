package boot;

import java.util.TimerTask;

/**
 * Marks its download as timed out and wakes the thread waiting on it.
 */
final class TimeoutTask2 extends TimerTask {
   private final TimedFileDownloader monitor;

   TimeoutTask2(TimedFileDownloader parent) {
      this.monitor = parent;
   }

   public final void run() {
      synchronized (this.monitor) {
         this.monitor.timedOut = true;
         this.monitor.notify();
      }
   }
}
