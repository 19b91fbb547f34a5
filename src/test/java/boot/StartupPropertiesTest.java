/*
 * Checks how StartupProperties resolves a key that may carry device suffixes. The value of the
 * most specific suffixed key present wins. A key that is missing everywhere yields the caller's
 * default, while a key that is present but empty yields an empty array.
 */
package boot;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class StartupPropertiesTest {
   /**
    * Ordered from the bare key to the most specific suffix.
    */
   private static final String[] SUFFIXES = {"", ".A", ".A.eng", ".A.us", ".A.us.eng"};

   @Test
   public void mostSpecificDeviceSuffixWins() {
      StartupProperties p = new StartupProperties();
      p.setProperty("playlist.preui.id", "10,11");
      p.setProperty("playlist.preui.id.A", "12");
      // With "", ".A" and ".A.us" all set, ".A.us" wins; the space after the comma still parses,
      // giving {13, 14}.
      p.setProperty("playlist.preui.id.A.us", "13, 14");
      assertArrayEquals(new int[]{13, 14}, p.getIntArrayByKeySuffix("playlist.preui.id", SUFFIXES, null));
      // With the most specific key gone, the next one, ".A", wins and gives {12}.
      p.remove("playlist.preui.id.A.us");
      assertArrayEquals(new int[]{12}, p.getIntArrayByKeySuffix("playlist.preui.id", SUFFIXES, null));
   }

   @Test
   public void emptyValueIsAnEmptyListAndNoKeyTheDefault() {
      StartupProperties p = new StartupProperties();
      int[] dflt = new int[]{99};
      assertArrayEquals(dflt, p.getIntArrayByKeySuffix("playlist.postui.id", SUFFIXES, dflt));
      p.setProperty("playlist.postui.id", "");
      // An empty value is a present key, so the default {99} is not used.
      assertArrayEquals(new int[0], p.getIntArrayByKeySuffix("playlist.postui.id", SUFFIXES, dflt));
   }
}
