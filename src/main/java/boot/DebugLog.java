package boot;

/**
 * The application's logger. Messages go to DebugSettings' core level; the static switches are
 * turned on by the xlet arguments (log:core, log:bdlive, log:screen, log:file).
 */
public final class DebugLog {
   private static DebugLog instance;
   /**
    * File name prefix for createLogFile. setLogFilePrefix has to run before createLogFile for the
    * new prefix to apply.
    */
   private static String logFilePrefix = "logger";
   /**
    * Set when the logger is first created, and reset by startTimer.
    */
   private long startTime = System.currentTimeMillis();

   /**
    * Synchronized so only one logger, and one start time, exists.
    */
   public static synchronized DebugLog getInstance() {
      if (instance == null) {
         instance = new DebugLog();
      }

      return instance;
   }

   /**
    * Restarts the clock that each message's "+ms" prefix counts from.
    */
   public final void startTimer() {
      this.startTime = System.currentTimeMillis();
   }

   public final void logMessage(String message) {
      // Every message goes at level 1, the core level, after the "+ms" prefix.
      DebugSettings.log(1, this.elapsed() + message);
   }

   public final void logError(String message, Throwable error) {
      DebugSettings.logError(1, this.elapsed() + message, error);
   }

   public final void logStackTrace(Throwable error) {
      // The only text logged is the elapsed time; the error carries the detail.
      DebugSettings.logError(1, this.elapsed(), error);
   }

   public final void logException(Exception e) {
      DebugSettings.logError(1, this.elapsed(), e);
   }

   private String elapsed() {
      return "+" + (System.currentTimeMillis() - this.startTime) + "ms ";
   }

   /**
    * log:core: reads logger.properties and boot.properties and opens the sinks they name.
    */
   public static void initializeLogging() {
      DebugSettings.init();
   }

   /**
    * log:bdlive: lets the BD-Live trace through up to level 400.
    */
   public static void enableBdLiveTrace() {
      DebugTrace.raiseThreshold(400);
   }

   /**
    * Any log argument: turns logging on at the core level.
    */
   public static void enableDebug() {
      DebugSettings.enable(true);
      DebugSettings.setLevel(1);
   }

   /**
    * log:screen: shows the on-screen log, if one is configured, on the scene.
    */
   public static void showScreenLog(Scene scene) {
      DebugSettings.initDisplayLog(scene);
   }

   /**
    * log:file: adds a file sink named by the prefix, e.g. logger.log or upt.log.
    */
   public static void createLogFile() {
      // Each call adds another file sink.
      DebugSettings.addListener(new FileLogger(logFilePrefix + ".log", false));
   }

   public static void setLogFilePrefix(String prefix) {
      logFilePrefix = prefix;
   }
}
