package boot;

import com.lormevio.bluray.fox.StartupXlet;

/**
 * Plays a stop-card playlist and keeps the card's icon to show once playback starts.
 */
public final class PlaybackHandler {
   public final ChainedTask task;
   final ParentalIcon icon;

   public PlaybackHandler(StartupXlet xlet, ParentalIcon icon, int playlistId) {
      this.icon = icon;
      // this goes to the task before construction ends, so icon is set first.
      this.task = new ForwardingTask(this, playlistId, xlet);
   }
}
