package boot;

import com.lormevio.bluray.msg.Message;

import java.util.EventObject;

/**
 * Carries a subtitle status event through the message queue to PlayerController.
 */
final class SubtitleEventMessage implements Message {
   private final EventObject event;

   SubtitleEventMessage(EventObject event) {
      this.event = event;
   }

   public final void dispatch() {
      // This runs on whichever thread drains the queue.
      PlayerController.onSubtitleEvent(this.event);
   }

   public final String toString() {
      // A null event prints as "null" rather than throwing.
      return String.valueOf(this.event);
   }
}
