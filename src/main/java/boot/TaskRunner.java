/*
 * Runs queued tasks one at a time on a low-priority daemon PollingThread and posts each outcome to
 * a message queue. enqueue adds a task and wakes the worker. runLoop takes the next task, blocking
 * while the queue is empty, executes it and posts a TaskResultMessage. The code is 1 for done, 2
 * for interrupted and 3 for an error. All queue and current-task access goes through the runner's
 * monitor.
 */
package boot;

import com.lormevio.bluray.msg.MessageQueue;

import java.util.ArrayList;

public final class TaskRunner {
   private ArrayList queue;
   private Thread thread;
   volatile boolean stopRequested;
   private Task current;
   private final MessageQueue messageQueue;

   public TaskRunner(MessageQueue mq) {
      this.messageQueue = mq;
      this.queue = new ArrayList();
   }

   public final void start() {
      if (this.thread != null) {
         return;
      }

      this.thread = new PollingThread(this);
      this.thread.setDaemon(true);
      this.thread.setPriority(Thread.MIN_PRIORITY);
      this.thread.start();
   }

   public final void stop() {
      if (this.thread == null) {
         return;
      }

      // Cancels the running task and interrupts the worker so that a blocked wait or task ends,
      // then waits for the thread to finish.
      this.stopRequested = true;
      Task current;
      if ((current = this.getCurrent()) != null) {
         current.cancel();
      }

      this.thread.interrupt();

      try {
         this.thread.join();
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }

      this.thread = null;
   }

   public final synchronized void enqueue(Task task) {
      // The same task object cannot be queued twice while it waits, but it can be queued again
      // once it has been taken.
      if (this.queue.contains(task)) {
         throw new IllegalArgumentException("Task already queued for execution");
      } else {
         this.queue.add(this.findInsertIndex(0), task);
         this.notifyAll();
      }
   }

   public final synchronized void cancel(Task task) {
      if (this.isCurrent(task)) {
         task.cancel();
         this.thread.interrupt();
      }

      this.queue.remove(task);
   }

   void runLoop() {
      Task t = null;
      Object result = null;
      int resultCode = 0;
      Throwable throwable = null;

      try {
         t = this.takeNext();

         try {
            result = t.execute();
            DebugSettings.log(1, "Task done");
            // Thread.interrupted also clears the flag. An interrupt that arrived during execute
            // therefore marks the task 2 without disturbing the next wait.
            resultCode = Thread.interrupted() ? 2 : 1;
         } catch (InterruptedException e) {
            DebugSettings.logError(1, "Task interrupted", e);
            resultCode = 2;
         } catch (Throwable e) {
            DebugSettings.logError(1, "Task errored", e);
            resultCode = 3;
            throwable = e;
         }
      } catch (InterruptedException e) {
         DebugSettings.logError(1, "Task interrupted", e);
         resultCode = 2;
      } finally {
         // t is null only when the wait for a task was interrupted, and no message is posted then.
         if (t != null) {
            this.messageQueue.postMessage(new TaskResultMessage(t, resultCode, result, throwable));
         }

         this.clearCurrent();
      }

   }

   private synchronized Task takeNext() throws InterruptedException {
      while (this.queue.isEmpty()) {
         this.wait();
      }

      Task task = (Task) this.queue.get(0);
      this.queue.remove(0);
      this.current = task;
      return task;
   }

   private synchronized void clearCurrent() {
      this.current = null;
   }

   private synchronized boolean isCurrent(Task t) {
      return t == this.current;
   }

   private synchronized Task getCurrent() {
      return this.current;
   }

   // A positive priority puts the task at the front, otherwise it is appended.
   private int findInsertIndex(int priority) {
      int size = this.queue.size();

      for (int i = 0; i < size; ++i) {
         // enqueue passes 0, so the loop never returns early and every task is appended, giving
         // first-in first-out order.
         if (priority > 0) {
            return i;
         }
      }

      return this.queue.size();
   }
}
