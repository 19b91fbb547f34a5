package boot;

import com.lormevio.bluray.fox.StartupXlet;

/**
 * The player's parental level is too low: plays the parental stop card.
 */
public final class ParentalStopStage implements Runnable {
   private final StartupXlet xlet;

   public ParentalStopStage(StartupXlet xlet) {
      this.xlet = xlet;
   }

   public final void run() {
      // Only forwards to the xlet; the card is played there.
      this.xlet.playParentalStopCard();
   }
}
