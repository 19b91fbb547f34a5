/*
 * Keeps a bit cursor into a byte array that every read moves forward; readInt and readBoolean both
 * read through readLong.
 */
package boot;

import java.io.EOFException;
import java.io.IOException;

/**
 * Reads values of any bit width, most significant bit first, from a byte array.
 */
public final class BitReader {
   private final byte[] data;
   private int position = 0;

   public BitReader(byte[] data) {
      this.data = data;
   }

   public final long readLong(int bits) throws IOException {
      // Checks the whole width first, so a failed read leaves the cursor unchanged.
      if (this.position + bits > this.data.length * 8) {
         throw new EOFException("Read past the end of the data");
      }

      long value = 0L;

      for (int i = 0; i < bits; ++i) {
         // position>>3 picks the byte and 7-(position&7) the bit in it; bit 10 is byte 1 shifted
         // right by 5.
         int bit = this.data[this.position >> 3] >> (7 - (this.position & 7)) & 1;
         value = value << 1 | bit;
         ++this.position;
      }

      return value;
   }

   public final int readInt(int bits) throws IOException {
      return (int) this.readLong(bits);
   }

   public final boolean readBoolean() throws IOException {
      return this.readLong(1) != 0L;
   }
}
