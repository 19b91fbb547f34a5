package boot;

import com.lormevio.bluray.fox.StartupXlet;

/**
 * The normal pre-UI stage: plays the pre-UI playlists, then leaves or waits for the bootloader.
 */
public final class PreUiStage implements Runnable {
   private final StartupXlet xlet;

   public PreUiStage(StartupXlet xlet) {
      this.xlet = xlet;
   }

   public final void run() {
      // Only forwards; the playlists and the wait are handled in the xlet.
      this.xlet.onPreUiReady();
   }
}
