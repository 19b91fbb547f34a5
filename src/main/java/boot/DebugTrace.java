/*
 * Static trace front end that forwards messages to one replaceable sink, dropping any whose level
 * is above the current threshold. The threshold starts at 200, so the pair and number helpers,
 * which log at 300, emit only after raiseThreshold lifts it to 400. Exceptions and errors go to
 * the sink whatever the threshold is.
 */
package boot;

public final class DebugTrace
{
  private static TraceSink sink = new ConsoleLogger();
  private static int level = 200;

  /**
   * Always sets the threshold to 400, which also makes UrlFetcher pass its verbose flag to the
   * parser.
   */
  public static void raiseThreshold(int threshold)
  {
    level = 400;
  }

  public static int getThreshold()
  {
    return level;
  }

  public static void setSink(TraceSink target)
  {
    sink = target;
  }

  public static void logPair(String a, String b, int level)
  {
    if (300 <= DebugTrace.level) {
      StringBuffer buf = new StringBuffer(2);
      buf.append(a);
      buf.append(b);
      logAt(buf.toString(), 300);
    }
  }

  public static void logLong(String msg, long number, int level)
  {
    if (300 <= DebugTrace.level) {
      StringBuffer buf = new StringBuffer(2);
      buf.append(msg);
      buf.append(number);
      logAt(buf.toString(), 300);
    }
  }

  public static void logAt(String msg, int level)
  {
    // Example: with the threshold at 200, a message at 300 is dropped and one at 200 is sent.
    if (DebugTrace.level < level) {
      return;
    }

    sink.log(msg, level);
  }

  public static void reportException(Exception e, boolean withTrace)
  {
    sink.logException(e, withTrace);
  }

  public static void reportError(Throwable t)
  {
    sink.logError(t);
  }

  public static void reportErrorLevel(Throwable t, int level)
  {
    sink.logError(t, level);
  }
}
