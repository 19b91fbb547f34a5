package boot;

import com.lormevio.bluray.fox.StartupXlet;
import com.lormevio.bluray.msg.Message;

/**
 * Posted at the end of onStart so that the startup sequence runs on the application thread.
 */
public final class PsrCheckMessage implements Message {
   private final StartupXlet xlet;

   public PsrCheckMessage(StartupXlet xlet) {
      this.xlet = xlet;
   }

   public final void dispatch() {
      // Runs on the thread that dispatches the queue, not inside onStart.
      this.xlet.runStartupSequence();
   }

   public final String toString() {
      return "PsrCheckMessage";
   }
}
