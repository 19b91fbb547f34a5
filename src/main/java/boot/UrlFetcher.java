/*
 * Fetches a URL's body on a worker task with a time limit and hands the text to SpecParser.
 * connectWithTimeout schedules a timeout task, queues a WaitingTask on the boot manager and waits
 * on this object. After it wakes, a timeout cancels the task and throws ConnectException. A
 * failure is rethrown or reported, and otherwise the body that execute stored is parsed with the
 * callback.
 */
package boot;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.URL;
import java.util.Timer;

public final class UrlFetcher implements ThrowingTask
{
  private URL url;
  private String body;
  protected boolean timedOut;

  public final void connectWithTimeout(URL url, DataCallback callback, long timeout)
    throws Exception
  {
    this.url = url;

    Timer timer = new Timer();
    WaitingTask task = new WaitingTask(this);

    // Both wakers are started while this thread holds the monitor, so neither can notify before
    // the wait.
    synchronized (this) {
      timer.schedule(new UrlFetchTimeoutTask(this), timeout);
      BootContext.getInstance().getManager().enqueue(task);
      wait();
    }

    synchronized (this) {
      timer.cancel();
      // The timeout flag is checked first, so a late result is discarded once the timer has fired.
      if (this.timedOut) {
        BootContext.getInstance().getManager().cancel(task);
        throw new ConnectException("Connection Timed Out");
      }

      Throwable error = task.getError();
      if (null != error) {
        if ((error instanceof Exception)) {
          throw ((Exception)error);
        }
        // Throwables that are not Exceptions are only reported at level 1, and the callback is not
        // called.
        DebugTrace.reportErrorLevel(error, 1);
        return;
      }

      // Parsing is verbose only when DebugTrace's threshold is 400.
      SpecParser.parseString(this.body, callback, DebugTrace.getThreshold() == 400);
    }
  }

  public final void execute()
    throws Exception
  {
    // Reads in 128 KiB chunks (131072 bytes) until read returns -1.
    byte[] network_buffer = new byte[131072];
    int n = 0;

    this.url.openConnection();
    InputStream input = this.url.openStream();

    ByteArrayOutputStream output = new ByteArrayOutputStream();
    while (-1 != n) {
      n = input.read(network_buffer);
      if (-1 != n) {
        output.write(network_buffer, 0, n);
      }
    }
    input.close();

    // The bytes are decoded with the platform's default charset.
    this.body = output.toString();

    output.close();

    // Clearing url means each connectWithTimeout call must set it again before execute runs.
    this.url = null;
  }
}
