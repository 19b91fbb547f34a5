package boot;

/**
 * Lazily created owner of the TaskRunner that the blocking HTTP and download helpers hand their
 * work to. Results are delivered at once on the runner's own thread.
 */
public final class BootContext {
   private static BootContext instance;
   private final TaskRunner manager;

   private BootContext() {
      // The runner is started here, before any caller can hand it a task.
      this.manager = new TaskRunner(new MessageDispatcher());
      this.manager.start();
   }

   /**
    * Synchronized so two first callers cannot create two runners.
    */
   public static synchronized BootContext getInstance() {
      if (instance == null) {
         instance = new BootContext();
      }

      return instance;
   }

   public final TaskRunner getManager() {
      return this.manager;
   }

   /**
    * Stops the runner and drops the instance; the next getInstance starts a new one.
    */
   public static synchronized void destroy() {
      if (instance != null) {
         instance.manager.stop();
         instance = null;
      }
   }
}
