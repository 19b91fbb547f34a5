package boot;

import com.lormevio.bluray.msg.Message;
import com.lormevio.bluray.msg.MessageQueue;

/**
 * Message queue that dispatches each posted message immediately on the posting thread.
 */
final class MessageDispatcher implements MessageQueue {

    /**
     * Dispatches on the caller's thread. An interrupt is restored, not swallowed, so callers can
     * still see it.
     */
    public final void postMessage(Message message) {
        try {
            message.dispatch();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
