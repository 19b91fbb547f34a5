/*
 * Contract for a log destination that takes messages and is then finished.
 */
package boot;

public abstract interface LogSink
{
  public abstract void report(String message);
  
  public abstract void finish();
}
