/*
 * Timer task that, holding the UrlFetcher's monitor, marks it timed out and wakes one waiting
 * thread.
 */
package boot;

import java.util.TimerTask;

final class UrlFetchTimeoutTask
  extends TimerTask
{
  private final UrlFetcher monitor;
  
  UrlFetchTimeoutTask(UrlFetcher parent)
  {
    monitor = parent;
  }
  
  public final void run()
  {
    synchronized (monitor)
    {
      monitor.timedOut = true;
      monitor.notify();
    }
  }
}
