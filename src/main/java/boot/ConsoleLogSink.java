package boot;

/**
 * Writes each log line to System.out.
 */
public final class ConsoleLogSink implements LogSink {
   public final void report(String message) {
      System.out.println(message);
   }

   /**
    * Nothing is buffered here, so finishing has no work.
    */
   public final void finish() {
   }
}
