/*
 * Task that runs a ThrowingTask's execute. When the result arrives, it stores any error and
 * notifies a thread waiting on that ThrowingTask's monitor, which can then read getError. cancel
 * does nothing.
 */
package boot;

final class WaitingTask implements Task {
   private ThrowingTask owner;
   private Throwable error;

   WaitingTask(ThrowingTask owner) {
      this.owner = owner;
   }

   public final Object execute() throws Throwable {
      this.owner.execute();
      return null;
   }

   public final void onResult(int status, Object result, Throwable errorResult) {
      this.error = errorResult;
      synchronized (owner) {
         this.owner.notify();
      }
   }

   final Throwable getError() {
      return this.error;
   }

   public final void cancel() {
   }
}
