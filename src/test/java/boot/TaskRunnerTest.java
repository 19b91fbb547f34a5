/*
 * Starts a real TaskRunner worker and enqueues one task that returns a value and one that throws.
 * Each task's onResult puts its status, result and error into a blocking queue. The test waits up
 * to five seconds for each outcome: status 1 with the value, then status 3 with the same
 * exception.
 */
package boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The worker the BD-Live requests and downloads run on hands each task its outcome.
 */
public class TaskRunnerTest {
   /**
    * Capacity 4 is enough for the two outcomes; add would throw if the queue were full.
    */
   private final BlockingQueue<Object[]> results = new ArrayBlockingQueue<Object[]>(4);

   private Task task(final Object result, final Throwable error) {
      return new Task() {
         public Object execute() throws Throwable {
            if (error != null) {
               throw error;
            }
            return result;
         }

         public void onResult(int status, Object r, Throwable e) {
            results.add(new Object[]{status, r, e});
         }

         public void cancel() {
         }
      };
   }

   @Test
   public void resultsAndErrorsReachTheTask() throws Exception {
      // The runner is given a MessageDispatcher and must be started before it runs anything.
      TaskRunner runner = new TaskRunner(new MessageDispatcher());
      runner.start();
      try {
         runner.enqueue(task("done", null));
         Exception failure = new Exception("refused");
         runner.enqueue(task(null, failure));
         // The test expects outcomes in enqueue order, so the first poll is the successful task.
         Object[] ok = results.poll(5, TimeUnit.SECONDS);
         assertEquals(1, ok[0]);
         assertEquals("done", ok[1]);
         Object[] error = results.poll(5, TimeUnit.SECONDS);
         assertEquals(3, error[0]);
         // assertSame checks that the same exception object is passed through, not a wrapped copy.
         assertSame(failure, error[2]);
      } finally {
         // Stopping in finally ends the worker even when an assertion fails.
         runner.stop();
      }
   }
}
