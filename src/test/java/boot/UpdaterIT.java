/*
 * Plays the updater title in simulator mode against a local BD-Live server, or against a closed
 * port. Each test then checks the log and, through the probe, that the player ends in title 666,
 * taken from GPR 1891. One test also sends remote keys, then checks the downloaded file and the
 * server's analytics.
 */
package boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Test;

/**
 * The updater title started as its own title, in simulator mode, whose presets put title 666 in
 * GPR 1891.
 */
public class UpdaterIT {
   /**
    * A JSON fragment that turns on both the update card and the download card.
    */
   private static final String CARDS = "\"update\": {\"show\": 1}, \"download\": {\"show\": 1}";

   @Test
   public void upToDateJumpsOnToTheStoredTitle() throws Exception {
      Player disc = Player.disc("updater-uptodate", "probe", "updater");
      // try-with-resources closes the server when the test ends, pass or fail.
      try (Player.BdLive server = new Player.BdLive(disc, Player.update(1, CARDS, ""))) {
         Player.Run run = disc.play(6, "--simulator");
         assertTrue(run.log.contains("Already up to date. Status code: 406"));
         assertEquals("666", run.probe("title"));
      }
   }

   @Test
   public void keysOnTheUpdateCardLeadToTheDownload() throws Exception {
      Player disc = Player.disc("updater-card", "probe", "updater");
      try (Player.BdLive server = new Player.BdLive(disc, Player.update(2, CARDS, ""))) {
         // The keys right, left and enter are sent in turn while the disc plays.
         Player.Run run = disc.play(9, "--simulator", "--key", "2:right", "--key", "3:left", "--key", "4:enter");
         // The downloaded update must exist in the binding unit.
         assertTrue(new File(disc.bindingUnit(), "update.bumf").exists());
         assertTrue(server.analytics().contains("\"Message\": \"PFE\""));
         assertEquals("666", run.probe("title"));
      }
   }

   @Test
   public void failureJumpsToTheTitleInGpr1891() throws Exception {
      Player disc = Player.disc("updater-failure", "probe", "updater");
      int closed;
      // Binds a free port and closes it again, so connections to that port are refused.
      try (ServerSocket s = new ServerSocket(0)) {
         closed = s.getLocalPort();
      }
      disc.host(closed);
      Player.Run run = disc.play(6, "--simulator");
      assertTrue(run.log.contains("updater update failed."));
      assertEquals("666", run.probe("title"));
   }
}
