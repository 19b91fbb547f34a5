/*
 * Plays one disc once for the whole class. Its reset file sets GPR 1500 to 7 and GPR 1889 to 5,
 * and file logging is on. Each test then reads the player log, the PLAYLIST and TITLE events, the
 * probe line, or the logger.log written in the binding unit. The rental test builds and plays its
 * own disc.
 */
package boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The startup title on the project's disc with no BD-Live service: settings, registers, the
 * pre-UI playlists and the way out to the post-startup title.
 */
public class StartupIT {
   private static Player disc;
   private static Player.Run run;

   @BeforeClass
   public static void play() throws Exception {
      // Two reset entries go in one property string, separated by a newline.
      disc = Player.disc("startup", "probe")
            .prop("customGPRReset.properties", "gpr.1500=7\ngpr.1889=5")
            .prop("logger.properties", "file.logging=1");
      run = disc.play(17);
   }

   @Test
   public void startXletRunsTheStartupSequence() {
      assertTrue(run.log.contains("Autostart xlet 0: com.lormevio.bluray.fox.StartupXlet"));
      assertTrue(run.log.contains("Dispatch message PsrCheckMessage"));
      assertTrue(run.log.contains("AutostartPlaylist::markReached(2) called"));
   }

   @Test
   public void preUiPlaylistsPlayInOrderThenThePostStartupTitle() {
      assertEquals(Arrays.asList("1", "10", "11"), run.events("PLAYLIST"));
      assertTrue(run.log.contains("preUI playlist is not empty"));
      // The post-startup title 3 comes only after the three pre-UI playlists, each of which
      // reports title 65535.
      assertEquals(Arrays.asList("65535", "65535", "65535", "3"), run.events("TITLE"));
      assertEquals("3", run.probe("title"));
   }

   @Test
   public void resetFileIsAppliedBefore1889IsZeroed() {
      assertEquals("7", run.probe("gpr1500"));
      // zeroed after the file, then counted once by the launch counter
      assertEquals("1", run.probe("gpr1889"));
   }

   @Test
   public void noServerAbortsTheUpdateCheck() {
      assertTrue(run.log.contains("bootloader update failed. exiting via SMX"));
      // With no BD-Live server to reach, the update check gives up and leaves -1 in GPR 1888.
      assertEquals("-1", run.probe("gpr1888"));
   }

   @Test
   public void rentalDiscWithoutARentalTitleEndsInThePostStartupTitle() throws Exception {
      // The disc's real startup.properties is copied with its title.postStartup.rental=4 line
      // removed. Together with rentalStatus="2", startup then has no rental title and falls back
      // to title 3.
      File props = new File("src/main/disc/BDMV/JAR/88888/startup.properties");
      Player rental = Player.disc("startup-rental", "probe")
            .set("BDMV/JAR/88888/titleConfig.xml", "<titleConfig rentalStatus=\"2\"/>\n")
            .set("BDMV/JAR/88888/startup.properties", Player.read(props).replace("title.postStartup.rental=4\n", ""));
      assertEquals("3", rental.play(17).probe("title"));
   }

   @Test
   public void fileLoggingWritesLoggerLog() throws Exception {
      // The path is the assertion message, so a failure shows where the log was expected.
      File log = new File(disc.bindingUnit(), "logger.log");
      assertTrue(log.getPath(), log.exists());
      assertTrue(Player.read(log).contains("preUI playlist is not empty"));
   }
}
