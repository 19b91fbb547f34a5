package boot;

import com.lormevio.bluray.msg.Message;

/**
 * Hands a finished task its outcome on the queue's thread: code 1 done, 2 interrupted, 3 error.
 */
final class TaskResultMessage implements Message {
   private final Task task;
   private final int resultCode;
   private final Object result;
   private final Throwable error;

   TaskResultMessage(Task task, int resultCode, Object result, Throwable error) {
      this.task = task;
      this.resultCode = resultCode;
      this.result = result;
      this.error = error;
   }

   public final void dispatch() {
      // The result and the error pass through as given, whatever the code.
      this.task.onResult(this.resultCode, this.result, this.error);
   }

   public final String toString() {
      // The result and the error are left out, so logging this message never prints them.
      return "TaskResultMessage[" + this.task + "," + this.resultCode + "]";
   }
}
