package boot;

import com.lormevio.bluray.fox.StartupXlet;

/**
 * The player's region is not one the disc allows: plays the region stop card.
 */
public final class RegionStopStage implements Runnable {
   private final StartupXlet xlet;

   public RegionStopStage(StartupXlet xlet) {
      this.xlet = xlet;
   }

   public final void run() {
      // Only forwards to the xlet; the card is played there.
      this.xlet.playRegionStopCard();
   }
}
