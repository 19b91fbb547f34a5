/*
 * Tests ResumeHeader.parse on byte arrays built by rif, which sets a few header bytes and leaves
 * the rest zero, so each asserted field traces to one byte.
 */
package boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.EOFException;

import org.junit.Test;

public class ResumeHeaderTest {
   private static byte[] rif(int formatVersion, int length) {
      byte[] data = new byte[length];
      data[0] = 'R';
      data[3] = (byte) formatVersion;
      data[8] = 3;
      data[9] = 1;
      data[10] = (byte) 0xab;
      // 0xb0 is 1011 0000 in binary; the asserted codec mode 2 and subtype 3 match its top bit
      // pairs 10 and 11.
      data[length - 1] = (byte) 0xb0;
      return data;

   }

   @Test
   public void readsTheFieldsOfA27ByteHeader() throws Exception {
      ResumeHeader h = new ResumeHeader();
      h.parse(new BitReader(rif(4, 27)));
      assertEquals(4, h.getFormatVersion());
      assertEquals(3, h.getEntryCount());
      assertTrue(h.isSecondaryFlag());
      // 32 hex digits, 16 bytes, begin with the 0xab at offset 10, the rest zero.
      assertEquals("ab000000000000000000000000000000", h.getHash());
      assertEquals(2, h.getCodecMode());
      assertEquals(3, h.getCodecSubtype());
   }

   @Test
   public void formatVersionAbove4IsRejected() throws Exception {
      try {
         new ResumeHeader().parse(new BitReader(rif(5, 27)));
         fail();
      } catch (BitstreamException expected) {
      }
   }

   @Test(expected = EOFException.class)
   public void truncatedHeaderIsRejected() throws Exception {
      // 26 bytes is one short of the 27-byte header, so the reader runs out and throws
      // EOFException.
      new ResumeHeader().parse(new BitReader(rif(1, 26)));
   }
}
