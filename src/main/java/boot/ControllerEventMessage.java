/*
 * Wraps a JMF controller event so that dispatching the message passes it to
 * PlayerController.onControllerEvent; toString shows the event.
 */
package boot;

import com.lormevio.bluray.msg.Message;

import javax.media.ControllerEvent;

final class ControllerEventMessage
  implements Message
{
  private final ControllerEvent event;
  
  public ControllerEventMessage(ControllerEvent event)
  {
    this.event = event;
  }
  
  public final void dispatch()
  {
    PlayerController.onControllerEvent(event);
  }
  
  public final String toString()
  {
    return String.valueOf(event);
  }
}
