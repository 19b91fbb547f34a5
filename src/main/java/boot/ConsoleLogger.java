/*
 * Every call writes to System.out, with the numeric level in brackets wherever one is passed, and
 * stack traces go to the same stream.
 */
package boot;

/**
 * DebugTrace's default sink: prints to System.out, which the player's log takes.
 */
public final class ConsoleLogger implements TraceSink {
   public final void log(String message, int level) {
      System.out.println("[" + level + "] " + message);
   }

   public final void logException(Exception e, boolean withTrace) {
      // withTrace chooses between the full stack trace and the exception's one-line toString.
      if (withTrace) {
         e.printStackTrace(System.out);
      } else {
         System.out.println(e);
      }
   }

   public final void logError(Throwable t) {
      t.printStackTrace(System.out);
   }

   public final void logError(Throwable t, int level) {
      System.out.print("[" + level + "] ");
      t.printStackTrace(System.out);
   }
}
