/*
 * Wraps HttpPoster.post with a deadline. post stores the body, URL and callback in fields, which
 * execute passes to the inherited post. It then arms a Timer with a ConnectionTimeoutTask and
 * enqueues a WaitingTask on the BootContext manager before waiting. Once woken, the timedOut flag
 * decides between cancelling the task with a ConnectException and rethrowing any error the task
 * recorded.
 */
package boot;

import java.net.ConnectException;
import java.util.Timer;

public class ConnectionRequest extends HttpPoster implements ThrowingTask {
    private long timeout;
    private String postUrl;
    private DataCallback handler;
    public String postBody;
    protected boolean timedOut;

    public ConnectionRequest(long timeout_, HttpHeaders headers){
        super(new NoOpMarker());
        timeout = timeout_;
        this.headers = headers;
    }

    public final void post(String body, String url, DataCallback callback) throws Exception {
        postBody = body;
        postUrl = url;
        handler = callback;

        Timer timer = new Timer();
        ConnectionTimeoutTask timeoutTask = new ConnectionTimeoutTask(this);
        WaitingTask waitingTask = new WaitingTask(this);

        synchronized (this) {
            timer.schedule(timeoutTask, timeout);
            BootContext.getInstance().getManager().enqueue(waitingTask);
            // Blocks until the waiting task or the timer notifies; both take this monitor first, so
            // neither can notify before this wait.
            wait();
        }

        synchronized (this) {
            // Cancelling the timer in both cases stops a still-pending timeout from running later.
            timer.cancel();
            // proceed only if timeout flag has not been triggered
            if (timedOut) {
                BootContext.getInstance().getManager().cancel(waitingTask);
                throw new ConnectException("Connection Timed Out");
            }else {
                Throwable error = waitingTask.getError();
                if(error != null){
                    // An error that is not an Exception is only reported at level 1, and post then
                    // returns normally.
                    if(error instanceof Exception) throw (Exception)error;
                    else DebugTrace.reportErrorLevel(error, 1);
                }
            }
        }
    }

    public final void execute() throws Exception{
        super.post(postBody, postUrl, handler);
    }

}
