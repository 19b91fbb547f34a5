package boot;

/**
 * Text forms of ids, register values and sizes.
 */
public final class Format {
   /**
    * Two upper-case hex digits per byte.
    */
   public static String toHex(byte[] data) {
      return FileLogger.toHex(data);
   }

   /**
    * 32 hex digits as 8-4-4-4-12; any other value is returned as it is.
    */
   public static String formatUuid(String hex) {
      // A null argument returns null.
      if (hex == null || hex.length() != 32) {
         return hex;
      }

      return hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-" + hex.substring(16, 20) + "-" + hex.substring(20);
   }

   /**
    * The low nBytes bytes of value as characters, highest first: 0x656E67 with 3 gives "eng".
    */
   public static String toByteString(int value, int nBytes) {
      StringBuffer b = new StringBuffer();

      for (int i = nBytes - 1; i >= 0; --i) {
         // Each byte becomes one char, so zero bytes give NUL characters.
         b.append((char) (value >> i * 8 & 255));
      }

      return b.toString();
   }

   /**
    * Bytes for a card label, e.g. 1536 gives "1.5 KB".
    */
   public static String formatSize(long bytes) {
      String[] units = new String[]{"B", "KB", "MB", "GB"};
      double value = bytes;
      int unit = 0;

      // Stops at GB, so larger sizes show as a large GB figure.
      while (value >= 1024.0D && unit < units.length - 1) {
         value /= 1024.0D;
         ++unit;
      }

      // Rounds to tenths: 1536 bytes is 1.5 KB, or 15 tenths, giving "1.5 KB". 1023 bytes stays
      // "1023.0 B".
      long tenths = Math.round(value * 10.0D);
      return tenths / 10L + "." + tenths % 10L + " " + units[unit];
   }
}
