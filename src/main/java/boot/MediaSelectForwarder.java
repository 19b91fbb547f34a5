/*
 * Turns each media-selection-complete callback into a MediaSelectMessage posted on the message
 * queue, so the event is handled by the queue's consumer rather than inside the listener call.
 */
package boot;

import com.lormevio.bluray.msg.MessageQueue;

import javax.tv.media.MediaSelectEvent;
import javax.tv.media.MediaSelectListener;

final class MediaSelectForwarder implements MediaSelectListener {
    private final MessageQueue queue;

    public MediaSelectForwarder(MessageQueue queue) {
        this.queue = queue;
    }

    public final void selectionComplete(MediaSelectEvent event) {
        this.queue.postMessage(new MediaSelectMessage(event));
    }
}
