package boot;

import org.bluray.system.RegisterAccess;

/**
 * A chain step for a KeyHandler's background playlist that starts its own playlist again each time
 * it stops.
 */
final class BackgroundPlaylistLoop extends ChainedTask {
   private final KeyHandler owner;

   BackgroundPlaylistLoop(KeyHandler handler, int playlistId) {
      super(playlistId);
      this.owner = handler;
   }

   public final void onStart() {
      super.onStart();
      // PSR 4 is read for the log line only.
      DebugLog.getInstance().logMessage("[**Startup**]Playing " + this.getClass().getName() + ": " + this.owner.backgroundLoop.playlistId + " in title: " + RegisterAccess.getInstance().getPSR(4));
      // A card that was replaced while its background played is released; the loop goes on for
      // the card that followed it, which found the playlist already playing.
      if (this.owner.layout != null) {
         this.owner.layout.select(this.owner.card.getSelection());
      }
   }

   /**
    * When this state stops, the same playlist is played again from mark 0.
    */
   public final void onStop() {
      super.onStop();
      // super.onStop first starts any linked step, then this playlist restarts with this as
      // listener, so every later stop repeats it.
      PlayerController.playPlaylistAtMark(this.playlistId, 0, this);
   }
}
