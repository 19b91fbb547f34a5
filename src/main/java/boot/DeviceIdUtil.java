package boot;

/**
 * Id helpers of the BD-Live code.
 */
public final class DeviceIdUtil {
   public static String toHexString(byte[] data) {
      return Format.toHex(data);
   }

   /**
    * Only a 32-digit string is reformatted; anything else passes through.
    */
   public static String formatUuid(String hex) {
      return Format.formatUuid(hex);
   }

   /**
    * Trims before parsing. Null, empty or non-numeric text gives the default.
    */
   public static int parseIntOrDefault(String value, int defaultValue) {
      try {
         return Integer.parseInt(value.trim());
      } catch (Exception e) {
         return defaultValue;
      }
   }

   /**
    * The organization id: hex of the four bytes at offset 40 of CERTIFICATE/id.bdmv.
    */
   public static String readCertificateId() {
      return FileLogger.readCertificateId();
   }
}
