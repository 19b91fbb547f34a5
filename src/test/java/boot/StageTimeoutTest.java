package boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.lormevio.bluray.fox.StartupXlet;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Each startup stage runs its task once both its timeout and its task are there, whichever
 * arrives second.
 */
public class StageTimeoutTest {
   /**
    * The xlet is never started; the test sets its private fields through reflection.
    */
   private final StartupXlet xlet = new StartupXlet();
   private final SlotTable timers = new SlotTable();
   private final List<String> ran = new ArrayList<String>();

   private void set(Class<?> c, String field, Object value) throws Exception {
      Field f = c.getDeclaredField(field);
      f.setAccessible(true);
      f.set(xlet, value);
   }

   private Runnable task(final String name) {
      return new Runnable() {
         public void run() {
            ran.add(name);
         }
      };
   }

   /**
    * Calls the private runPendingTask(id), the step taken when the task for stage id becomes
    * available.
    */
   private void taskChosen(int id) throws Exception {
      Method m = StartupXlet.class.getDeclaredMethod("runPendingTask", int.class);
      m.setAccessible(true);
      m.invoke(xlet, id);
   }

   @Test
   public void stagesPairTheirTimeoutWithTheirTask() throws Exception {
      set(BaseXlet.class, "timers", timers);
      set(StartupXlet.class, "preUiLastId", 11);
      set(StartupXlet.class, "postUiLastId", 21);

      // autostart mark before the pre-UI task: only the one-second timer
      xlet.onTimeout(-5);
      assertEquals(Arrays.asList(), ran);
      // The xlet is registered as the target of slot 0 in the timer table.
      assertSame(xlet, timers.entries[0]);
      set(StartupXlet.class, "preUiTask", task("preUi"));
      set(StartupXlet.class, "pendingTask", task("pending"));
      // The timeout came first, so the task arriving now runs at once: the pre-UI task, then the
      // pending one.
      taskChosen(-5);
      assertEquals(Arrays.asList("preUi", "pending"), ran);

      // boot task before the last pre-UI playlist ends; other playlists end nothing
      set(StartupXlet.class, "bootTask", task("boot"));
      taskChosen(11);
      // 10 is not preUiLastId (11), so this timeout leaves the boot task waiting.
      xlet.onTimeout(10);
      assertEquals(2, ran.size());
      xlet.onTimeout(11);
      assertEquals(Arrays.asList("preUi", "pending", "boot"), ran);

      // the pending task ran once only
      Field pending = StartupXlet.class.getDeclaredField("pendingTask");
      pending.setAccessible(true);
      assertNull(pending.get(xlet));

      // For the updater, the timeout arrives before its task and the task runs when it is chosen.
      xlet.onTimeout(21);
      set(StartupXlet.class, "updaterTask", task("updater"));
      taskChosen(21);
      assertEquals(Arrays.asList("preUi", "pending", "boot", "updater"), ran);
   }
}
