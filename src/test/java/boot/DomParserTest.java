/*
 * Tests DomParser on temporary XML files: attributes, child lookup, text, reusing one parser, and
 * truncated input, where parse returns null rather than throwing. Each test's 10-second timeout
 * makes a parser that loops on bad input fail instead of hang.
 */
package boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The disc's own XML files as DomParser reads them, e.g. titleConfig.xml.
 */
public class DomParserTest {
   private static File xml(String text) throws Exception {
      File f = File.createTempFile("dom", ".xml");
      f.deleteOnExit();
      Files.write(f.toPath(), text.getBytes("UTF-8"));
      return f;
   }

   @Test(timeout = 10000)
   public void childElementsAndEmptyElementsAreKept() throws Exception {
      TagNode root = new DomParser().parse(xml("<?xml version=\"1.0\"?>\n"
            + "<titleConfig rentalStatus=\"2\"><title id=\"a\"/><note></note><text>t</text></titleConfig>"));
      assertEquals("2", root.attributes.get("rentalStatus"));
      assertEquals("a", root.findChild("title").attributes.get("id"));
      // An element with nothing between its tags still becomes a child.
      assertNotNull(root.findChild("note"));
      assertEquals("t", root.findChild("text").text);
   }

   @Test(timeout = 10000)
   public void aSecondParseStartsANewTree() throws Exception {
      DomParser parser = new DomParser();
      parser.parse(xml("<a x=\"1\">\n<b/>\n</a>"));
      TagNode second = parser.parse(xml("<c x=\"2\">\n<d/>\n</c>"));
      assertEquals("c", second.tagName);
      // Only d: nothing from the first parse is carried into the second tree.
      assertEquals(1, second.children.size());
   }

   @Test(timeout = 10000)
   public void truncatedFilesGiveNull() throws Exception {
      // An unfinished start tag, a root never closed after its text, and an unclosed comment.
      assertNull(new DomParser().parse(xml("<titleConfig rentalStatus=\"2\"")));
      assertNull(new DomParser().parse(xml("<titleConfig rentalStatus=\"2\">text")));
      assertNull(new DomParser().parse(xml("<!-- titleConfig")));
   }
}
