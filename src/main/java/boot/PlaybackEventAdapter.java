/*
 * Forwards the player's playlist mark and play item callbacks by wrapping each event in a message
 * and posting it to the queue, so the event is handled when the queue dispatches it.
 */
package boot;

import com.lormevio.bluray.msg.MessageQueue;

import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;

/**
 * Posts playlist mark and play item events to the message queue.
 */
final class PlaybackEventAdapter implements PlaybackListener {
   private final MessageQueue queue;

   PlaybackEventAdapter(MessageQueue queue) {
      this.queue = queue;
   }

   public final void markReached(PlaybackMarkEvent event) {
      this.queue.postMessage(new PlayMarkEventMessage(event));
   }

   public final void playItemReached(PlaybackPlayItemEvent event) {
      this.queue.postMessage(new PlayItemEventMessage(event));
   }
}
