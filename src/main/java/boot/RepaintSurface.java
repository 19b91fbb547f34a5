/*
 * AWT component that draws nothing itself: each paint or update posts a RepaintMessage to the
 * message queue, so repainting goes through the queue rather than the AWT call.
 */
package boot;

import com.lormevio.bluray.msg.MessageQueue;

import java.awt.Component;
import java.awt.Graphics;

final class RepaintSurface extends Component {
   private final MessageQueue messageQueue;

   RepaintSurface(MessageQueue mq) {
      this.messageQueue = mq;
   }

   public final void update(Graphics g) {
      this.paint(g);
   }

   public final void paint(Graphics g) {
      this.messageQueue.postMessage(new RepaintMessage(null));
   }
}
