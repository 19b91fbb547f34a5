/*
 * Writes facache.dat by hand into a temporary VFS root and checks that FeatureAvailability.load
 * keeps the good entries around one whose status cannot be read, that one reading as unavailable.
 */
package boot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class FeatureCacheTest {
   /**
    * Each entry is four writeUTF strings: id, status, description and an empty fourth.
    */
   private static void entry(DataOutputStream out, String id, String status) throws Exception {
      out.writeUTF(id);
      out.writeUTF(status);
      out.writeUTF(id + " feature");
      out.writeUTF("");
   }

   @Test
   public void cachedFeaturesLoadAndABadEntryIsNotAvailable() throws Exception {
      File root = Files.createTempDirectory("vfs").toFile();
      System.setProperty("bluray.vfs.root", root.getPath());
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      // The count matches the three ids written below, the middle one broken.
      out.writeInt(3);
      entry(out, "PreRoll", "1");
      out.writeUTF("PocketBlu");
      // writeUTF's two-byte length prefix says 2, followed by two bytes readUTF rejects.
      out.write(new byte[]{0, 2, (byte) 0xff, (byte) 0xff}); // a status that is no UTF
      entry(out, "PBDigitalCopy", "1");
      Player.write(new File(root, "BDMV/JAR/88888/facache.dat"), bytes.toByteArray());

      // Both constructor arguments are null; load and getFeature work without them here.
      FeatureAvailability features = new FeatureAvailability(null, null);
      features.load(1000L);
      assertTrue(features.getFeature("PreRoll").isAvailable());
      assertFalse(features.getFeature("PocketBlu").isAvailable());
      assertTrue(features.getFeature("PBDigitalCopy").isAvailable());
   }
}
