/*
 * Forwards each angle change event from the player to the message queue as an AngleChangeMessage,
 * so that queue's dispatch handles it instead of the listener.
 */
package boot;

import com.lormevio.bluray.msg.MessageQueue;

import org.bluray.media.AngleChangeEvent;
import org.bluray.media.AngleChangeListener;

final class AngleChangeForwarder
  implements AngleChangeListener
{
  private final MessageQueue queue;
  
  public AngleChangeForwarder(MessageQueue queue)
  {
    this.queue = queue;
  }
  
  public final void angleChange(AngleChangeEvent event)
  {
    queue.postMessage(new AngleChangeMessage(event));
  }
}
