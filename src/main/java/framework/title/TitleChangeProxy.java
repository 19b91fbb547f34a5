package framework.title;

import boot.TitleChangeMessage;

import com.lormevio.bluray.msg.MessageQueue;

import java.rmi.RemoteException;

/**
 * Forwards title change notifications to a message queue.
 */
public class TitleChangeProxy implements TitleChangeHandler {
    private final MessageQueue messageQueue;
    /**
     * The lock is static, so every proxy instance and the code that sets done share one monitor.
     */
    private static final Object lock = new Object();

    public TitleChangeProxy(MessageQueue messageQueue) {
        this.messageQueue = messageQueue;
    }

    public void titleStarted(int title) throws RemoteException {
        // Start notices are type 0 and are posted without waiting.
        messageQueue.postMessage(new TitleChangeMessage(0, title));
    }

    public void titleDestroyed(int title) throws RemoteException {
        // Wait until the message is marked done, at most five times two seconds
        TitleChangeMessage msg = new TitleChangeMessage(1, title);
        messageQueue.postMessage(msg);
        try {
            int i = 0;
            synchronized (lock) {
                // The wait ends once done is set, or after five two-second waits, about ten
                // seconds in total. The done flag is only re-checked on a timeout or when the lock
                // obtained from getLock() is notified.
                while (!msg.done && (i < 5)) {
                    lock.wait(2000);
                    i++;
                }
            }
        } catch (InterruptedException e) {
            // Fall thru and allow destruction to take place
        }
    }

    /**
     * Code that marks a message done should notify on this lock to end the wait early.
     */
    public static Object getLock() {
        return lock;
    }
}
