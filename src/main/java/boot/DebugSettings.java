/*
 * Static logging hub. init reads logger.properties and boot.properties from the disc's virtual
 * file system, sets an enabled flag and a bit mask of categories, and registers the sinks the
 * files ask for. Each log method checks isLoggable, builds a line stamped with milliseconds since
 * init and the current thread, and emit passes it to every sink under one lock. shutdown finishes
 * and drops the sinks, and nothing is logged again until sinks are added once more.
 */
package boot;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

public final class DebugSettings
{
  private static int level = 0;
  private static boolean enabled;
  private static String linesep;
  private static ArrayList listeners;
  private static boolean callerInfo;
  private static final Object lock;
  private static ScrollingTextPanel displayLogger;
  private static int fontSize;
  private static long startTime;

  public static void init()
  {
    try
    {
      System.out.println("-----initLogging");
      synchronized (lock) {
        // Initialised once: a second call, e.g. from a log argument, keeps the sinks already open.
        if (listeners != null) {
          return;
        }
        Properties p = loadProperties("BDMV/JAR/88888/logger.properties");

        Properties bootProps = loadProperties("BDMV/JAR/88888/boot.properties");
        // core.logging set to "true" in boot.properties forces logging on, with the core category,
        // console output and a core.log file, whatever logger.properties says.
        boolean enableLog = getPropertyOrDefault("core.logging", bootProps).equals("true");

        enabled = (getPropertyOrDefault("enable.logging", p).equals("1")) || (enableLog);
        System.out.println("-----Logging on " + enabled);

        if (enabled) {
          // Category bits are 1 core, 2 cross and 4 common; a message is logged only when every
          // bit of its mask is set.
          level = 0;
          if ((getPropertyOrDefault("core.logging", p).equals("1")) || (enableLog))
          {
            level |= 1;
          }
          System.out.println("-----Core Logging on " + ((level & 0x1) == 1));

          if (getPropertyOrDefault("cross.logging", p).equals("1"))
          {
            level |= 2;
          }

          if (getPropertyOrDefault("common.logging", p).equals("1"))
          {
            level |= 4;
          }

          if ((getPropertyOrDefault("sysout.logging", p).equals("1")) || (enableLog))
          {
            addListener(new ConsoleLogSink());
          }

          if (getPropertyOrDefault("display.logging", p).equals("1")) {
            displayLogger = new ScrollingTextPanel();

            addListener(displayLogger);
            String logFontSize = getPropertyOrDefault("display.fontsize", p);
            // A non-numeric size throws, and the outer catch ends init here; the sinks added so
            // far stay, but callerInfo and startTime keep their defaults. Sizes of 3 or less keep
            // the default of 12.
            int size = Integer.parseInt(logFontSize);
            if (size > 3) {
              fontSize = size;
            }
          }

          boolean append = getPropertyOrDefault("file.append", p).equals("1");

          if (enableLog) {
            addListener(new FileLogger("core.log", append));
          }

          if (getPropertyOrDefault("file.logging", p).equals("1")) {
            addListener(new FileLogger("logger.log", append));
          }

          if (getPropertyOrDefault("dvbtest.logging", p).equals("1"))
          {
            addListener(new DvbTestLogger());
          }

          callerInfo = getPropertyOrDefault("callerinfo.logging", p).equals("1");

          // Timestamps in formatMessage count from this moment.
          startTime = System.currentTimeMillis();
        }
      }
    }
    catch (Throwable e)
    {
    }
  }

  public static void initDisplayLog(LayerContainer host)
  {
    if (displayLogger != null)
      displayLogger.initialize(host, fontSize);
  }

  /**
   * Missing keys read as "0", which every check treats as off.
   */
  private static String getPropertyOrDefault(String name, Properties p) {
    String prop = "0";
    if (p.getProperty(name) != null) {
      prop = p.getProperty(name);
    }

    return prop;
  }

  /**
   * Not locked, and the list is created on demand, so adding a sink after shutdown restarts output
   * while enabled is still true.
   */
  public static void addListener(LogSink listener)
  {
    if (null == listeners)
      listeners = new ArrayList();
    listeners.add(listener);
  }

  /**
   * Tells each listener to finish, then drops the list under the same lock as emit. Logging stops
   * because isLoggable requires a list.
   */
  public static void shutdown()
  {
    if (null != listeners)
      synchronized (lock) {
        Iterator i = listeners.iterator();
        while (i.hasNext()) {
          LogSink l = (LogSink)i.next();
          l.finish();
        }
        listeners = null;
      }
  }

  /**
   * The stack trace is written after a line separator so it starts on its own line; t must be
   * non-null.
   */
  public static void logError(int mask, String msg, Throwable t)
  {
    if (isLoggable(mask)) {
      StringWriter w = new StringWriter();
      w.write(linesep);
      PrintWriter pw = new PrintWriter(w);
      t.printStackTrace(pw);
      pw.close();
      emit(formatMessage(new String[] { msg, w.toString() }));
    }
  }

  public static void log(int mask, String msg)
  {
    if (isLoggable(mask))
      emit(formatMessage(new String[] { msg }));
  }

  public static void logBool(int mask, String msg, boolean parm)
  {
    if (isLoggable(mask))
      emit(
        formatMessage(
        new String[] {
        msg, 
        String.valueOf(parm) }));
  }

  public static void logLong(int mask, String msg, long num)
  {
    if (isLoggable(mask))
      emit(
        formatMessage(
        new String[] {
        msg, 
        String.valueOf(num) }));
  }

  public static void logObject(int mask, String msg, Object obj)
  {
    if (isLoggable(mask))
      emit(
        formatMessage(
        new String[] {
        msg, 
        String.valueOf(obj) }));
  }

  public static void logObjectPair(int mask, String msg, Object a, Object b)
  {
    if (isLoggable(mask))
      emit(
        formatMessage(
        new String[] {
        msg, 
        String.valueOf(a), 
        String.valueOf(b) }));
  }

  public static void logObjectBool(int mask, String msg, Object obj, boolean parm)
  {
    if (isLoggable(mask))
      emit(
        formatMessage(
        new String[] {
        msg, 
        String.valueOf(obj), 
        String.valueOf(parm) }));
  }

  public static void logLongPair(int mask, String msg, long a, long b)
  {
    if (isLoggable(mask))
      emit(
        formatMessage(
        new String[] {
        msg, 
        String.valueOf(a), 
        String.valueOf(b) }));
  }

  /**
   * Callers check isLoggable first, because listeners may be null; a shutdown between that check
   * and the lock drops the message. With callerInfo on, each message is prefixed with the calling
   * method taken from a stack trace.
   */
  private static void emit(String msg)
  {
    synchronized (lock) {
      if (listeners == null)
        return;
      Iterator i = listeners.iterator();

      if (!callerInfo)
        while (i.hasNext()) {
          LogSink l = (LogSink)i.next();
          l.report(msg);
        }
      else {
        while (i.hasNext()) {
          LogSink l = (LogSink)i.next();
          l.report(callerLocation(5) + msg);
        }
      }
    }
  }

  private static boolean isLoggable(int mask) {
    // Example: level 5 (core and common) passes masks 1 and 5 but not mask 2 or mask 3.
    return (enabled) && ((mask & level) == mask) && (listeners != null);
  }

  private static String formatMessage(String[] msgs) {
    StringBuffer b = new StringBuffer();
    // Elapsed time is measured from startTime, which stays 0 unless init enabled logging; in that
    // case the stamp is absolute milliseconds.
    b.append("[").append(System.currentTimeMillis() - startTime).append("]");
    b.append(Thread.currentThread());
    b.append(" ");

    // Every part, including the last, is followed by a space.
    for (int i = 0; i < msgs.length; i++) {
      b.append(msgs[i]);
      b.append(" ");
    }

    return b.toString();
  }

  private static String callerLocation(int depth)
  {
    String methodLine = "";
    int atIndex = 0;

    StringWriter w = new StringWriter();
    PrintWriter pw = new PrintWriter(w);
    try
    {
      throw new Exception("who");
    } catch (Exception e) {
      e.printStackTrace(pw);
      StringTokenizer stringtokenizer = new StringTokenizer(w.getBuffer().toString(), linesep);
      int lineNo = 0;
      while (stringtokenizer.hasMoreTokens()) {
        lineNo++;
        if (lineNo == depth) {
          // Switching the delimiter to "(" cuts the frame off before its source location. Skipping
          // past "at " leaves the class and method name, and a colon is added to it.
          String s1 = stringtokenizer.nextToken("(");
          methodLine = s1 + ":";
          atIndex = methodLine.indexOf("at") + 3;
          break;
        }
        // If the trace has fewer lines than depth, methodLine stays empty and nothing is prefixed.
        stringtokenizer.nextToken();
      }

      pw.close();

      return methodLine.substring(atIndex);
    }
  }

  private static Properties loadProperties(String fileName)
  {
    Properties p = new Properties();
    try {
      // A missing or unreadable file leaves the properties empty, so every setting falls back to
      // "0".
      FileInputStream fis = new FileInputStream(resolvePath(fileName));
      try {
        p.load(fis);
      } finally {
        fis.close();
      }
    } catch (IOException e) {
    }
    return p;
  }

  /**
   * Joins the bluray.vfs.root system property and the path, turning each '/' into the platform
   * separator.
   */
  private static String resolvePath(String path) {
    StringBuffer b = new StringBuffer();
    b.append(System.getProperty("bluray.vfs.root"));
    b.append(File.separator);

    int ln = path.length();
    for (int i = 0; i < ln; i++) {
      char c = path.charAt(i);
      if (c == '/')
        b.append(File.separator);
      else {
        b.append(c);
      }
    }

    return b.toString();
  }

  /**
   * Replaces the category mask that init set.
   */
  public static void setLevel(int level)
  {
    DebugSettings.level = level;
  }

  public static void enable(boolean enable)
  {
    enabled = enable;
  }

  /**
   * These defaults hold until init runs: disabled, no sinks, no caller info and font size 12.
   */
  static
  {
    enabled = false;

    linesep = System.getProperty("line.separator");

    listeners = null;

    callerInfo = false;
    lock = new Object();

    displayLogger = null;

    fontSize = 12;

    startTime = 0L;
  }
}
