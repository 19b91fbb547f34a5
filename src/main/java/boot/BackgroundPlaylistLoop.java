package boot;

import org.bluray.system.RegisterAccess;

final class BackgroundPlaylistLoop extends ChainedTask {
   private final KeyHandler owner;

   BackgroundPlaylistLoop(KeyHandler card, int playlistId) {
      super(playlistId);
      this.owner = card;
   }

   public final void onStart() {
      super.onStart();
      // PSR 4 is read for the log line only.
      DebugLog.getInstance().logMessage("[**Startup**]Playing " + this.getClass().getName() + ": " + this.owner.timer.playlistId + " in title: " + RegisterAccess.getInstance().getPSR(4));
      // A card that was replaced while its background played is released; the loop goes on for
      // the card that followed it, which found the playlist already playing.
      if (this.owner.renderContext != null) {
         this.owner.renderContext.select(this.owner.view.getSelection());
      }
   }

   /**
    * When this state stops, the same playlist is played again from mark 0.
    */
   public final void onStop() {
      super.onStop();
      PlayerController.playPlaylistAtMark(this.playlistId, 0, this);
   }
}
