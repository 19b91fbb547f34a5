package boot;

import com.lormevio.bluray.msg.MessageQueue;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;

/**
 * Posts controller events to a message queue.
 */
final class ControllerEventForwarder implements ControllerListener
{
    private final MessageQueue queue;
    
    /**
     * Class constructor.
     * 
     * @param queue a message queue.
     */
    ControllerEventForwarder(MessageQueue queue)
    {
        this.queue = queue;
    }

    /**
     * Called on the media player's thread; the event is queued for handling on the queue's
     * consumer.
     */
    public final void controllerUpdate(ControllerEvent event)
    {
        queue.postMessage(new ControllerEventMessage(event));
    }
}
