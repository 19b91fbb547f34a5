package boot;

import com.lormevio.bluray.msg.Message;

import java.awt.event.KeyEvent;

/**
 * Carries a key event to the Screen's key listeners on the application thread.
 */
final class KeyEventMessage implements Message {
   private final KeyEvent event;
   private final int id;

   KeyEventMessage(KeyEvent event, int id) {
      this.event = event;
      this.id = id;
   }

   /**
    * Runs on whichever thread dispatches the queue, not the thread that posted the message.
    */
   public final void dispatch() {
      Screen.dispatchKey(this.event, this.id);
   }

   public final String toString() {
      return "KeyEventMessage[" + this.id + "," + this.event.getKeyCode() + "]";
   }
}
