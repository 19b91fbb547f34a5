/*
 * Turns each subtitle status change into a SubtitleEventMessage posted on the given queue, so the
 * listener callback does no other work.
 */
package boot;

import com.lormevio.bluray.msg.MessageQueue;

import java.util.EventObject;

import org.dvb.media.SubtitleListener;

final class SubtitleAdapter implements SubtitleListener {
    private final MessageQueue queue;

    public SubtitleAdapter(MessageQueue messageQueue){
        queue = messageQueue;
    }

    public final void subtitleStatusChanged(EventObject eventObject) {
        queue.postMessage(new SubtitleEventMessage(eventObject));
    }
}
