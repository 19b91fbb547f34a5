/*
 * Tests of the static DebugSettings logging switches, read from a logger.properties written into a
 * temporary VFS root that bluray.vfs.root points at. init shuts down earlier state before
 * DebugSettings.init so each test reads its own file, then adds a listener that collects every
 * reported line; @After shuts down again because the state outlives the test object.
 */
package boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class DebugSettingsTest {
   private final List<String> lines = new ArrayList<String>();

   private void init(String loggerProperties) throws Exception {
      File root = Files.createTempDirectory("vfs").toFile();
      Player.write(new File(root, "BDMV/JAR/88888/logger.properties"), loggerProperties.getBytes("ISO-8859-1"));
      System.setProperty("bluray.vfs.root", root.getPath());
      // Without this shutdown, init would keep the settings of the test before.
      DebugSettings.shutdown();
      DebugSettings.init();
      DebugSettings.addListener(new LogSink() {
         public void report(String message) {
            lines.add(message);
         }

         public void finish() {
         }
      });
   }

   @After
   public void close() {
      DebugSettings.shutdown();
   }

   @Test
   public void onlyMasksWhoseBitsAreAllOnAreLogged() throws Exception {
      init("enable.logging=1\ncore.logging=1\ncommon.logging=1\n");
      Exception e = new Exception("x");
      DebugSettings.logError(1, "core", e);
      DebugSettings.logError(2, "cross", e);
      // Mask 5 logs because both its bits are on; mask 3 is dropped because bit 2 is off, like
      // mask 2 alone.
      DebugSettings.logError(5, "core and common", e);
      DebugSettings.logError(3, "core and cross", e);
      DebugSettings.log(2, "cross text");
      DebugSettings.logLong(2, "cross number", 1);
      // Of the six calls only masks 1 and 5 pass, whichever of logError, log or logLong is used.
      assertEquals(2, lines.size());
      assertTrue(lines.get(0).contains("core "));
      assertTrue(lines.get(1).contains("core and common "));
   }

   @Test
   public void setLevelAndEnableTakeTheirArguments() throws Exception {
      init("enable.logging=1\ncore.logging=1\n");
      // The level 2 given here replaces the file's mask, so mask 1 is now dropped and mask 2 logs.
      DebugSettings.setLevel(2);
      DebugSettings.log(1, "core");
      DebugSettings.log(2, "cross");
      // enable(false) overrides the level, silencing mask 2 again.
      DebugSettings.enable(false);
      DebugSettings.log(2, "off");
      assertEquals(1, lines.size());
      assertTrue(lines.get(0).contains("cross "));
   }

   @Test
   public void nothingIsLoggedWithLoggingOff() throws Exception {
      init("enable.logging=0\ncore.logging=1\n");
      DebugSettings.log(1, "hidden");
      assertEquals(0, lines.size());
   }

   @Test
   public void callerInfoPrefixesTheCallingMethod() throws Exception {
      init("enable.logging=1\ncore.logging=1\ncallerinfo.logging=1\n");
      DebugSettings.log(1, "hello");
      // The prefix is the calling class and method, then ":[".
      assertTrue(lines.get(0), lines.get(0).startsWith("boot.DebugSettingsTest.callerInfoPrefixesTheCallingMethod:["));
   }
}
