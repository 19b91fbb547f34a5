package boot;

import com.lormevio.bluray.msg.Message;

/**
 * Tells PlayerController, on the queue's thread, that the UO mask table changed.
 */
final class UOMaskTableChangedMessage implements Message {
   private final Object event;

   UOMaskTableChangedMessage(Object event) {
      this.event = event;
   }

   public final void dispatch() {
      // The event is not passed on; it only appears in toString.
      PlayerController.onUOMaskChanged();
   }

   public final String toString() {
      return "UOMaskTableChangedMessage[" + this.event + "]";
   }
}
