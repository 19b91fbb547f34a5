package boot;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.util.Timer;

/**
 * Runs the inherited download on a task manager thread and blocks the caller until that task
 * finishes or the timeout timer fires, whichever comes first.
 */
public final class TimedFileDownloader extends FileDownloader
  implements ThrowingTask
{
  private String url;
  private File targetFile;
  private long timeoutMillis = 999999999L;
  protected boolean timedOut;
  
  public final boolean download(String downloadUrl, File targetFile) throws IOException
  {
    url = downloadUrl;
    this.targetFile = targetFile;
    
    Timer timeoutTimer = new Timer();
    WaitingTask waitingTask = new WaitingTask(this);
    
    // Block until the download task or the timeout task wakes this thread; both are started while
    // this thread holds the monitor, so neither can notify before the wait.
    synchronized (this)
    {
      // The timeout task sets timedOut and notifies this object; it must be scheduled before waiting
      // or nothing could wake a hung download.
      timeoutTimer.schedule(new DownloadTimeoutTask(this), timeoutMillis);
      BootContext.getInstance().getManager().enqueue(waitingTask);
      try
      {
        wait();
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
    
    synchronized (this)
    {
      // The timer is cancelled on every path, so its thread never outlives the download.
      timeoutTimer.cancel();
      // A timeout wins over any result: the waiting task is removed and the caller gets a
      // ConnectException.
      if (timedOut)
      {
        BootContext.getInstance().getManager().cancel(waitingTask);
        throw new ConnectException("Connection Timed Out");
      }
      
      Throwable error = waitingTask.getError();
      if (error != null)
      {
        // IOExceptions propagate to the caller; any other failure is only logged and the result of
        // isComplete() is returned.
        if ((error instanceof IOException))
        {
          throw ((IOException)error);
        }
        DebugSettings.logError(4, "FileDownloader threw an Error", error);
      }
    }
    return isComplete();
  }
  
  public final void execute() throws Exception
  {
    super.download(url, targetFile);
  }
  
  public final void setTimeout(long millis)
  {
    timeoutMillis = millis;
  }
}
