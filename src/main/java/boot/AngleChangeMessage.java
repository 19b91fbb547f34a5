package boot;

import com.lormevio.bluray.msg.Message;

import org.bluray.media.AngleChangeEvent;

/**
 * Carries an angle change through the message queue to PlayerController.
 */
final class AngleChangeMessage implements Message {
   private final AngleChangeEvent event;

   AngleChangeMessage(AngleChangeEvent event) {
      this.event = event;
   }

   /**
    * Runs when the queue dispatches this message and passes the event to PlayerController
    * unchanged.
    */
   public final void dispatch() {
      PlayerController.onAngleChange(this.event);
   }

   public final String toString() {
      return String.valueOf(this.event);
   }
}
