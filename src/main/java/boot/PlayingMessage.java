package boot;

import com.lormevio.bluray.msg.Message;

/**
 * Posted when the stop-card playlist starts; shows the card's icon on the overlay.
 */
final class PlayingMessage implements Message {
   private final ForwardingTask task;

   PlayingMessage(ForwardingTask task) {
      this.task = task;
   }

   public final void dispatch() {
      this.task.handler.icon.iconPane.setActive(true);
   }

   public final String toString() {
      // Names the playlist so queue logs show which card started.
      return "PlayingMessage[" + this.task.playlistId + "]";
   }
}
