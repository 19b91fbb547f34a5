package boot;

import com.lormevio.bluray.fox.StartupXlet;

/**
 * Shows the bootloader's card once its images are loaded: the card layout, and the key handler
 * that plays the card's background playlist.
 */
public final class ShowBootCardTask implements Runnable {
   private final StartupXlet xlet;

   public ShowBootCardTask(StartupXlet xlet) {
      this.xlet = xlet;
   }

   public final void run() {
      ProgressHandler bootCore = this.xlet.getBootCore();
      MenuLayout layout = new MenuLayout(StartupXlet.getScene(this.xlet), StartupXlet.getImageCache(this.xlet), bootCore.cardConfig, bootCore.getHeaderImage(), bootCore.card);
      KeyHandler handler = new KeyHandler(this.xlet, bootCore.card, layout, this.xlet.getBackgroundPlaylistId());
      // The loading animation keeps running while the layout and handler are built, and stops just
      // before the handler takes over.
      this.xlet.stopLoading();
      this.xlet.setKeyHandler(handler);
   }
}
