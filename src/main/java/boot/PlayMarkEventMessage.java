/*
 * Wraps a playback mark event so that dispatching the message passes it to
 * PlayerController.onPlaybackMark; toString shows the event.
 */
package boot;

import com.lormevio.bluray.msg.Message;

import org.bluray.media.PlaybackMarkEvent;

final class PlayMarkEventMessage
  implements Message
{
  private final PlaybackMarkEvent event;
  
  public PlayMarkEventMessage(PlaybackMarkEvent event)
  {
    this.event = event;
  }
  
  public final void dispatch()
  {
    PlayerController.onPlaybackMark(event);
  }
  
  public final String toString()
  {
    return String.valueOf(event);
  }
}
