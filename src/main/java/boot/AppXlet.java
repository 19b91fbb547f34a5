/*
 * Runs an Xlet life cycle around one application thread and a two-list message queue. initXlet
 * resets the state. startXlet creates and starts an ApplicationThread on its first call; on later
 * calls it clears paused and wakes waiters. pauseXlet only sets paused, while destroyXlet flags
 * the destroy, wakes the thread and blocks until notifyEnd sets ended. postMessage may be called
 * from any thread, and dispatchMessages swaps the lists and runs its batch outside the lock. The
 * flags, thread, context and pendingMessages are changed under this object's monitor, which also
 * carries the wait and notifyAll signals.
 */
package boot;

import com.lormevio.bluray.msg.Message;
import com.lormevio.bluray.msg.MessageQueue;

import java.util.ArrayList;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

public class AppXlet implements MessageQueue, Xlet {
    private Thread thread;
    private XletContext context;
    private boolean destroyRequested;
    /**
     * Volatile so it can be read without the monitor; destroyXlet sets it along with
     * destroyRequested.
     */
    volatile boolean destroying;
    private boolean ended;
    private boolean paused;
    /**
     * Posts go into pendingMessages while dispatchingMessages holds the batch being run; swapping
     * the two lets postMessage add without waiting for handlers.
     */
    private ArrayList pendingMessages;
    private ArrayList dispatchingMessages;

    public void initXlet(XletContext xc) throws XletStateChangeException {
        try {
            // A subclass can return false from shouldInitLogging to skip the logging setup.
            if( shouldInitLogging()) DebugSettings.init();

            DebugSettings.logObject(1, "start initXlet", xc);
            synchronized (this){
                thread = null;
                context = xc;
                destroyRequested = false;
                ended = false;
                paused = false;
                pendingMessages = new ArrayList();
            }
        }finally{
            DebugSettings.logObject(1, "end initXlet", xc);
        }
    }

    public void startXlet() throws XletStateChangeException {
        try {
            DebugSettings.log(1,"start startXlet");

            synchronized (this){
                // Only the first start creates the thread, at the lowest priority; a start after a
                // pause just wakes it.
                if(thread == null ){
                    ApplicationThread th = new ApplicationThread(this, "App[" + getClass().getName() + "]");
                    th.setPriority(Thread.MIN_PRIORITY);
                    thread = th;
                    thread.start();
                }else {
                    restartApplicationThread();
                }
            }

        }finally{
            DebugSettings.log(1, "end startXlet");
        }
    }

    public void pauseXlet() {
        try {
            DebugSettings.log(1, "start pauseXlet");
            synchronized (this) {
                paused = true;
            }
        } finally {
            DebugSettings.log(1, "end pauseXlet");
        }
    }

    public void destroyXlet(boolean unconditional) throws XletStateChangeException {
        try {
            DebugSettings.logBool(1, "start destroyXlet", unconditional);
            synchronized (this) {
                // Returning here still runs the finally block, so logging is shut down anyway.
                if (thread == null || ended) {
                    return; // not started or already ended
                }
                destroyRequested = true;
                destroying = true;
                // Wakes the thread if it is blocked in waitForRestart, so it is not left parked
                // while destroy waits.
                restartApplicationThread();
                try {
                    // wait releases the monitor so notifyEnd can take it; the loop rechecks ended
                    // after each wakeup.
                    while (!ended) {
                        wait();
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        } finally {
            DebugSettings.log(1, "end destroyXlet");
            DebugSettings.shutdown();
        }
    }

    public void postMessage(Message m) {
        synchronized (this) {
            pendingMessages.add(m);
        }
    }

    public void setUp() throws InterruptedException{
        DebugSettings.log(1, "setUp");
    }

    public void tearDown(){
        DebugSettings.log(1, "tearDown");
    }

    public boolean updateApplication(){
        DebugSettings.log(1, "updateApplication");
        return false;
    }

    public void paused(){
        DebugSettings.log(1, "paused");
    }

    public void restarted(){
        DebugSettings.log(1, "restarted");
    }

    public final synchronized XletContext getContext() {
        return context;
    }

    /**
     * Messages posted by a handler land in the fresh pending list and run on the next call. With
     * three pending messages s is 3, all are dispatched in order and true is returned; with none,
     * it returns false.
     */
    public boolean dispatchMessages() throws InterruptedException {
        if (dispatchingMessages == null) {
            dispatchingMessages = new ArrayList();
        }

        synchronized (this) {
            ArrayList temp = dispatchingMessages;
            dispatchingMessages = pendingMessages;
            pendingMessages = temp;
        }
        int s = dispatchingMessages.size();
        for (int f = 0; f < s; f++){
            Message msg = (Message)dispatchingMessages.get(f);
            DebugSettings.logObject(1, "Dispatch message", msg);
            msg.dispatch();
        }
        // This list becomes the pending list at the next swap, so anything left in it would run
        // twice.
        dispatchingMessages.clear();

        return (s > 0);
    }

    void notifyEnd(){
        DebugSettings.log(1, "start endOfApplicationThread");
        synchronized (this) {
            ended = true;
            // If destroyXlet is waiting, notifyAll wakes it; without a destroy request, the
            // context is told through notifyDestroyed.
            if (destroyRequested) {
                DebugSettings.log(1, "notifyAll");
                notifyAll();
            }else{
                DebugSettings.log(1, "notifyDestroyed");
                context.notifyDestroyed();
            }
        }
    }

    void waitForRestart() throws InterruptedException{
        try {
            DebugSettings.log(1, "start waitForRestart");
            synchronized (this) {
                // Loop guards against spurious wakeups; only restartApplicationThread clears paused.
                while (paused) {
                    wait();
                }
            }
        } finally {
            DebugSettings.log(1, "end waitForRestart");
        }
    }

    private void restartApplicationThread() {
        try {
            DebugSettings.log(1, "start restartApplicationThread");
            synchronized (this) {
                paused = false;
                notifyAll();
            }
        } finally {
            DebugSettings.log(1, "end restartApplicationThread");
        }
    }

    synchronized boolean isPausedFlag() {
        return paused;
    }

    protected boolean shouldInitLogging() {
        return true;
    }
}
