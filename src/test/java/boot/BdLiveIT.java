/*
 * Integration tests that build a named disc, start the BD-Live server process through
 * Player.BdLive on a free port, play the disc headless and check the log, probe values, playlist
 * events, screen pixels, binding-unit files and the analytics file. Each test uses its own disc
 * name, and Player.disc clears that folder first, so runs don't see each other's files. The
 * try-with-resources block stops the server only after the play and all checks are done. The disc
 * helper appends an empty playlist.preui.id to startup.properties, where a later key wins.
 */
package boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * The startup title's BD-Live flow against the service stand-in: the update check, the cards, the
 * download and VFS update, feature availability, pre-roll and the companion-device plugin.
 */
public class BdLiveIT {
   /**
    * A JSON fragment spliced into the cards object of Player.update, turning on the update and
    * download cards.
    */
   private static final String CARDS = "\"update\": {\"show\": 1}, \"download\": {\"show\": 1}";

   private static Player disc(String name) throws Exception {
      // The second name is a test layout that adds the probe xlet, whose last PROBE line run.probe
      // reads.
      return Player.disc(name, "probe").prop("startup.properties", "playlist.preui.id=");
   }

   @Test
   public void upToDateWithoutPreRollLeavesForThePostStartupTitle() throws Exception {
      Player disc = disc("uptodate");
      // The server holds version 1 with PreRoll "0", so the check reports nothing new and no
      // pre-roll plays.
      try (Player.BdLive server = new Player.BdLive(disc, Player.update(1, CARDS, "\"PreRoll\": \"0\""))) {
         Player.Run run = disc.play(9, "--simulator");
         assertTrue(run.log.contains("Already up to date. Status code: 406"));
         // the request names the disc and the player
         assertTrue(run.log.contains("<DiscId>" + Player.DISC_ID + "</DiscId>"));
         assertTrue(run.log.contains("<UpdateVersion>1</UpdateVersion>"));
         assertTrue(run.log.contains("<RegionCode>B</RegionCode>"));
         assertTrue(run.log.contains("Preroll is not available, or we have valid resume data. exiting via SMX"));
         assertEquals("3", run.probe("title"));
      }
   }

   @Test
   public void enterOnTheUpdateCardDownloadsAndAsksForTheVfsUpdate() throws Exception {
      Player disc = disc("update");
      try (Player.BdLive server = new Player.BdLive(disc, Player.update(2, CARDS, ""))) {
         // The key option drives the remote during the run, here pressing enter while the update
         // card shows.
         Player.Run run = disc.play(11, "--simulator", "--key", "4:enter");
         // Both files come from the package's files map in Player.update, so their presence proves
         // the download was written to the binding unit.
         assertTrue(new File(disc.bindingUnit(), "update.bumf").exists());
         assertTrue(new File(disc.bindingUnit(), "BDMV/JAR/88888/extra.txt").exists());
         // libbluray refuses the VFS update; the code reports it and goes on
         assertTrue(run.log.contains("PreparingFailedException while requestUpdating"));
         // Passing the analytics text as the message prints it when the assertion fails.
         assertTrue(server.analytics(), server.analytics().contains("\"vfsUpdate\": \"unsuccessful\""));
         assertTrue(server.analytics().contains("\"Message\": \"PFE\""));
         assertEquals("-1", run.probe("gpr1888"));
      }
   }

   @Test
   public void packageLargerThanTheBindingUnitShowsTheStorageFullCard() throws Exception {
      Player disc = disc("storagefull");
      // The replace inserts totalSize just before the cards key, making the package 10^15 bytes,
      // far above any binding unit's space.
      String config = Player.update(2, "\"storageFull\": {\"show\": 1}", "").replace("\"cards\"", "\"totalSize\": 1000000000000000, \"cards\"");
      try (Player.BdLive server = new Player.BdLive(disc, config)) {
         Player.Run run = disc.play(5, "--simulator");
         assertEquals(0x404080, run.rgb(600, 320));
         // the storage-full card's first button, selected
         assertEquals(0xc0c0c0, run.rgb(700, 600));
         // No download starts once the storage-full card is chosen, so the package's manifest
         // never reaches the binding unit.
         assertFalse(new File(disc.bindingUnit(), "update.bumf").exists());
      }
   }

   @Test
   public void preRollPlaysThePostUiPlaylistsAndPocketBluRegistersThePlugin() throws Exception {
      Player disc = disc("preroll");
      String features = "\"PreRoll\": \"1\", \"PocketBlu\": \"1\", \"PBDigitalCopy\": \"0\"";
      try (Player.BdLive server = new Player.BdLive(disc, Player.update(1, CARDS, features))) {
         Player.Run run = disc.play(16, "--simulator");
         // Playlist events in play order, read from the events file by Run.events.
         assertEquals(Arrays.asList("1", "20", "21"), run.events("PLAYLIST"));
         assertTrue(run.log.contains("SidecarPlugin: registered client com.lormevio.bluray.fox.StartupXlet as FOX"));
         // on to the loading-animation title, with the features and the post-startup title handed on
         assertEquals("64", run.probe("title"));
         assertEquals("1", run.probe("gpr1200"));
         assertEquals("1", run.probe("gpr1201"));
         assertEquals("0", run.probe("gpr1202"));
         // The same title 3 that the up-to-date test ends in directly.
         assertEquals("3", run.probe("gpr1891"));
         assertEquals("64", run.probe("gpr1890"));
      }
   }
}
