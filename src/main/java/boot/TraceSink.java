package boot;

/**
 * Receives the BD-Live trace from DebugTrace.
 */
public interface TraceSink {
   void log(String message, int level);

   void logException(Exception e, boolean withTrace);

   void logError(Throwable t);

   void logError(Throwable t, int level);
}
