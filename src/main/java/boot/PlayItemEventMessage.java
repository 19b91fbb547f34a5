/*
 * Wraps a play item event so that dispatching the message passes it to
 * PlayerController.onPlayItem; toString shows the event.
 */
package boot;

import com.lormevio.bluray.msg.Message;

import org.bluray.media.PlaybackPlayItemEvent;

final class PlayItemEventMessage
  implements Message
{
  private final PlaybackPlayItemEvent event;
  
  public PlayItemEventMessage(PlaybackPlayItemEvent event)
  {
    this.event = event;
  }
  
  public final void dispatch()
  {
    PlayerController.onPlayItem(event);
  }
  
  public final String toString()
  {
    return String.valueOf(event);
  }
}
