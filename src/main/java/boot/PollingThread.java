package boot;

/**
 * The worker thread of a TaskRunner: runs one queued task after another until a stop is requested.
 */
final class PollingThread extends Thread {
   private final TaskRunner runner;

   PollingThread(TaskRunner runner) {
      this.runner = runner;
   }

   public final void run() {
      // Checked only between runLoop calls, so a stop waits for the current loop.
      while (!this.runner.stopRequested) {
         this.runner.runLoop();
      }
   }
}
