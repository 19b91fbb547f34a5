/*
 * Unit tests that feed BootLoader XML strings to SpecParser with an UpdateConfigHandler, and card
 * layout files to a LayoutParser, then read the parsed fields directly. The reply tests use inline
 * strings, so their numbers are chosen here; the layout tests read the real card files of the disc
 * data folder, so their positions, counts and glyph sets change with those files.
 */
package boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

/**
 * The BootLoader reply and the card layouts as the update flow reads them.
 */
public class BootLoaderReplyTest {
   /**
    * Relative to the working directory; LayoutParser takes it as base, so image paths come back
    * prefixed with it.
    */
   private static final String CARDS = "src/main/disc/BDMV/JAR/88888/default";

   @Test
   public void replyGivesThePackageTheCardsAndTheHeaderImage() throws Exception {
      UpdateConfigHandler reply = new UpdateConfigHandler(null);
      SpecParser.parseString("<?xml version=\"1.0\"?><BootLoader><statusCode id=\"100\" type=\"success\">Update 2"
            + "</statusCode><package version=\"2\" totalSize=\"5000\" downloadedSize=\"1000\" initialSize=\"200\" stage=\"7\""
            + " url=\"http://h/p.zip\" manifest=\"u.bumf\" signature=\"u.busf\"/><card type=\"update\" show=\"1\" path=\"\"/>"
            + "<card path=\"http://h/StorageFullCard.xml\" show=\"1\" type=\"storageFull\"/><card type=\"download\" show=\"0\""
            + " path=\"\"/><image x=\"100\" y=\"80\" url=\"http://h/header.png\"/></BootLoader>", reply, false);
      assertEquals(100, reply.getCode());
      assertEquals("Update 2", reply.getStatusText());
      assertEquals(5000L, reply.getTotalSize());
      // Left to download: totalSize 5000 minus downloadedSize 1000 gives 4000.
      assertEquals(4000L, reply.getTotalSize() - reply.downloadedSize);
      assertEquals(7, reply.stage);
      assertEquals("http://h/p.zip", reply.packageUrl);
      assertEquals("u.busf", reply.signatureName);
      assertTrue(reply.showUpdateCard);
      // An empty path attribute is kept as the empty string, unlike a card missing from the reply.
      assertEquals("", reply.updateCardPath);
      assertTrue(reply.showStorageFullCard);
      assertEquals("http://h/StorageFullCard.xml", reply.storageFullCardPath);
      // show="0" gives false even though the card element is present.
      assertFalse(reply.showDownloadCard);
      // No tryAgain card is in the reply, so its flag stays false and its path null.
      assertFalse(reply.showTryAgainCard);
      assertNull(reply.tryAgainCardPath);
      assertEquals(100, reply.resourceX);
      assertEquals("http://h/header.png", reply.resourceUrl.toString());
   }

   @Test
   public void aTagNameEndsAtANewlineOrATab() throws Exception {
      UpdateConfigHandler reply = new UpdateConfigHandler(null);
      SpecParser.parseString("<BootLoader><statusCode\n id=\"100\" type=\"success\">ok</statusCode><package\tversion=\"2\""
            + " url=\"http://h/p.zip\"/></BootLoader>", reply, false);
      assertEquals(100, reply.getCode());
      assertEquals("http://h/p.zip", reply.packageUrl);
   }

   /**
    * The timeout turns a parser that loops on cut input into a failure instead of a stuck build.
    */
   @Test(timeout = 10000)
   public void truncatedRepliesFailInsteadOfHanging() throws Exception {
      // An unfinished XML declaration, an unclosed comment and an unfinished character reference;
      // fail names the reply that parsed.
      String[] replies = {"<?xml version=\"1.0\"", "<BootLoader><!-- cut", "<BootLoader><statusCode id=\"100\">&#65"};
      for (int i = 0; i < replies.length; i++) {
         try {
            SpecParser.parseString(replies[i], new UpdateConfigHandler(null), false);
            fail(replies[i]);
         } catch (IOException expected) {
         }
      }
   }

   @Test
   public void updateCardLayoutHasItsImagesButtonsFontAndTexts() throws Exception {
      LayoutParser card = new LayoutParser(CARDS);
      SpecParser.parseFileTimed(new File(CARDS, "UpdateInfoCard.xml"), card);
      ParsedConfig c = card.result;
      assertEquals(CARDS + "/card.png", ((ImageElement) c.images.get(0)).path);
      assertEquals(2, c.buttons.size());
      ButtonImages second = (ButtonImages) c.buttons.get(1);
      // Three images for the second button, the third being the pressed one.
      assertEquals(3, second.count);
      assertEquals(CARDS + "/button_pressed.png", second.items[2].path);
      assertEquals(1060, second.items[2].x);
      assertEquals("0123456789.KMGB", c.font.glyphSet);
      // One width per glyph: ten digits plus ".", "K", "M", "G" and "B" make 15.
      assertEquals(15, c.font.widths.length);
      assertEquals(22, c.font.advances[0]);
      assertEquals(12, c.font.spaceWidth);
      assertEquals("spaceAvailable", ((TextElement) c.texts.get(1)).name);
      // The update card has no cursor or bar; the download card test below checks the opposite.
      assertNull(c.cursorAndBar);
   }

   @Test
   public void downloadCardLayoutHasTheCursorAndTheProgressBar() throws Exception {
      LayoutParser card = new LayoutParser(CARDS);
      SpecParser.parseFileTimed(new File(CARDS, "DownloadCard.xml"), card);
      ImagePair options = card.result.cursorAndBar;
      assertEquals(CARDS + "/cursor.png", options.images[0].path);
      assertEquals(CARDS + "/bar.png", options.images[1].path);
      assertEquals(600, options.images[1].y);
      // The download card layout holds no buttons, only the cursor and the bar.
      assertEquals(0, card.result.buttons.size());
   }
}
