/*
 * Plays discs whose startup ends in a stop card. Each test looks for playlist 95 among the
 * PLAYLIST events and reads the colour of the pixel at (200, 100), inside the card's icon. Some
 * tests first put a flat-coloured icon PNG on the disc, so the colour shows which icon was chosen.
 */
package boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Region and parental stop cards: the stop-card playlist plays and the card's icon is drawn.
 */
public class StopCardIT {
   private static Player regionDisc(String name) throws Exception {
      // regions=1 gives the disc the region that the region tests run against.
      return Player.disc(name).prop("startup.properties", "regions=1");
   }

   @Test
   public void regionOutsideTheDiscsPlaysTheRegionCard() throws Exception {
      // player region B (2) against a region A disc; no icon for the menu language: English
      Player.Run run = regionDisc("region").play(5);
      assertTrue(run.events("PLAYLIST").contains("95"));
      assertEquals(0x00ff00, run.rgb(200, 100));
   }

   @Test
   public void parentalLevelTooLowPlaysTheParentalCardUnderTheScreenLog() throws Exception {
      Player disc = Player.disc("parental", "screenlog").prop("logger.properties", "display.logging=1");
      // Passes the player's region, country and parental level as launch arguments.
      Player.Run run = disc.play(5, "--region", "1", "--country", "us", "--parental", "8");
      assertTrue(run.events("PLAYLIST").contains("95"));
      assertEquals(0x0000ff, run.rgb(200, 100));
      // log:screen: the log's white lines beside the icon
      int white = 0;
      // Scans a 1480 by 950 pixel area to the right of the icon and counts the pure-white pixels.
      for (int y = 50; y < 1000; y++) {
         for (int x = 420; x < 1900; x++) {
            white += run.rgb(x, y) == 0xffffff ? 1 : 0;
         }
      }
      // Requires more than 500 white pixels, so a few stray ones cannot pass for log text.
      assertTrue("log lines on screen: " + white, white > 500);
   }

   @Test
   public void rentalDiscWithOnlyTheGeneralParentalLevelPlaysTheParentalCard() throws Exception {
      // The rental titleConfig together with parental level 8 must still lead to the parental
      // card.
      Player disc = Player.disc("parental-rental").set("BDMV/JAR/88888/titleConfig.xml", "<titleConfig rentalStatus=\"2\"/>\n");
      assertTrue(disc.play(5, "--region", "1", "--country", "us", "--parental", "8").events("PLAYLIST").contains("95"));
   }

   @Test
   public void regionIconOfTheMenuLanguageWhenTheDiscHasOne() throws Exception {
      // A 400 by 200 icon filled with 0xff0000, so the sampled pixel lies inside it.
      Player disc = regionDisc("region-fra").png("BDMV/JAR/88888/stopCards/region_fra_AxB.png", 400, 200, 0xff0000);
      assertEquals(0xff0000, disc.play(5, "--menu-lang", "fra").rgb(200, 100));
   }

   @Test
   public void chineseRegionIconForRegionC() throws Exception {
      // The expected colour appears only if the icon file named for zho and region C is drawn.
      Player disc = regionDisc("region-zho").png("BDMV/JAR/88888/stopCards/region_zhoC_AxC.png", 400, 200, 0x808000);
      assertEquals(0x808000, disc.play(5, "--menu-lang", "zho", "--region", "4").rgb(200, 100));
   }
}
