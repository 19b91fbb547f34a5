/*
 * Holds one feature's id, status and description, read from a binary stream.
 */
package boot;

import java.io.DataInputStream;

public final class FeatureAvailabilityStatus {
   String id;
   String status;
   String description;

   public final boolean isAvailable() {
      return "1".equals(this.status);
   }

   /**
    * Reads four UTF strings and drops the fourth. On a failure it logs and returns the object with
    * only the fields read so far set.
    */
   public static FeatureAvailabilityStatus read(DataInputStream is) {
      FeatureAvailabilityStatus fs = null;

      try {
         fs = new FeatureAvailabilityStatus();
         fs.id = is.readUTF();
         fs.status = is.readUTF();
         fs.description = is.readUTF();
         is.readUTF();
      } catch (Exception e) {
         DebugLog.getInstance().logError("Unable to decode FeatureAvailabilityStatus: ", e);
      }

      return fs;
   }

}
