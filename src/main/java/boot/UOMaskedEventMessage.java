/*
 * Wraps a UO masked event so that dispatching the message passes it to
 * PlayerController.onUOMasked; toString shows the event.
 */
package boot;

import com.lormevio.bluray.msg.Message;

import org.bluray.media.UOMaskedEvent;

final class UOMaskedEventMessage
  implements Message
{
  private final UOMaskedEvent event;
  
  public UOMaskedEventMessage(UOMaskedEvent event)
  {
    this.event = event;
  }
  
  public final void dispatch()
  {
    PlayerController.onUOMasked(event);
  }
  
  public final String toString()
  {
    return String.valueOf(event);
  }
}
