/*
 * Contract for a unit of work: execute produces a result or throws, onResult receives a status
 * with the result or error, and cancel stops it.
 */
package boot;

public abstract interface Task
{
  public abstract Object execute()
    throws Throwable;

  public abstract void onResult(int status, Object result, Throwable error);

  public abstract void cancel();
}
