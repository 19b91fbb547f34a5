package boot;

import com.lormevio.bluray.fox.StartupXlet;

/**
 * Runs once feature availability is known: companion plugin, pre-roll or exit.
 */
public final class PostFeatureCheckStage implements Runnable {
   private final StartupXlet xlet;

   public PostFeatureCheckStage(StartupXlet xlet) {
      this.xlet = xlet;
   }

   public final void run() {
      // Only forwards; the choice of plugin, pre-roll or exit is made in the xlet.
      this.xlet.onUpdaterRequest();
   }
}
