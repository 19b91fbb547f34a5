/*
 * Throws BitstreamException when a decoded value breaks its bounds.
 */
package boot;

/**
 * Checks on values read from a bitstream.
 */
public final class Validation {
   public static void checkRange(int value, int min, int max) throws BitstreamException {
      // Both bounds are inclusive, so checkRange(5, 0, 5) passes and checkRange(6, 0, 5) throws.
      if (value < min || value > max) {
         throw new BitstreamException("Value " + value + " outside " + min + ".." + max);
      }
   }

   public static void checkLength(String value, int length) throws BitstreamException {
      // A null string fails like a wrong length, and its message prints "null".
      if (value == null || value.length() != length) {
         throw new BitstreamException("Expected " + length + " characters in " + value);
      }
   }
}
