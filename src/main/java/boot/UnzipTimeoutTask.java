/*
 * Timer task that, when it fires, logs the timeout, cancels the unzipper and then calls its
 * finishExtracting.
 */
package boot;

import java.util.TimerTask;

final class UnzipTimeoutTask extends TimerTask {
   private final ResourceUnzipper unzipper;

   UnzipTimeoutTask(ResourceUnzipper unzipper) {
      this.unzipper = unzipper;
   }

   public final void run() {
      DebugTrace.logAt("UNZIP TIMEOUT EXPIRED!", 300);
      this.unzipper.cancel();
      this.unzipper.finishExtracting();
   }
}
