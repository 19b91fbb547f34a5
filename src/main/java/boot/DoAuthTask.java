package boot;

import com.lormevio.bluray.fox.StartupXlet;
import com.macrovision.bdplus.MVComm;

/**
 * The pre-UI stage when BD+ needs authentication: gives the screen up while the player's BD+
 * check runs, then builds the display again and goes on as the normal pre-UI stage.
 */
public final class DoAuthTask implements Runnable {
   private final StartupXlet xlet;

   public DoAuthTask(StartupXlet xlet) {
      this.xlet = xlet;
   }

   public final void run() {
      MVComm comm = StartupXlet.getMvComm(this.xlet);
      DebugLog.getInstance().logMessage("BD+ authentication required, waiting for the player");
      // The display is released before the wait, so the screen is free while the check runs.
      StartupXlet.releaseXlet(this.xlet);

      try {
         while (comm.isAuthRequired() && !((AppXlet) this.xlet).destroying) {
            // Polls every 250 ms and stops early when the xlet is being destroyed.
            Thread.sleep(250L);
         }
      } catch (InterruptedException e) {
         // Restores the interrupt flag and returns without rebuilding the display.
         Thread.currentThread().interrupt();
         return;
      }

      if (!((AppXlet) this.xlet).destroying) {
         StartupXlet.setupDisplay(this.xlet);
         this.xlet.onPreUiReady();
      }
   }
}
