/*
 * Each test writes a resume file into the player's persistent storage, named after the disc id,
 * and then plays the disc. The probe then reports the title that startup jumped to. A record with
 * format version 1 leads to title 5. The same record with version 9 is deleted, and startup goes
 * on to title 3.
 */
package boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;

/**
 * Resume data for the disc in the player's persistent storage decides the title startup leaves
 * for.
 */
public class ResumeIT {
   /**
    * Builds a 27-byte record that starts with "RIF" and has the format version in byte 3; every
    * byte not set here stays zero.
    */
   private static byte[] rif(int formatVersion) {
      byte[] data = new byte[27];
      data[0] = 'R';
      data[1] = 'I';
      data[2] = 'F';
      data[3] = (byte) formatVersion;
      data[6] = 16;    // data length
      data[8] = 3;     // entry count
      data[9] = 2;     // primary flag
      data[26] = 0x50; // codec mode 1, subtype 1
      return data;
   }

   /**
    * The one-element array hands the resume file's path back to the caller, so a test can check
    * afterwards whether the file still exists.
    */
   private static Player.Run play(String name, byte[] resume, File[] file) throws Exception {
      // An empty playlist.preui.id value gives an empty pre-UI list, not the default one.
      Player disc = Player.disc(name, "probe").prop("startup.properties", "playlist.preui.id=");
      file[0] = new File(disc.persistent(), Player.DISC_ID + ".rif");
      Player.write(file[0], resume);
      return disc.play(8);
   }

   @Test
   public void validResumeDataLeavesForTheResumeTitle() throws Exception {
      Player.Run run = play("resume", rif(1), new File[1]);
      assertEquals("5", run.probe("title"));
   }

   @Test
   public void corruptResumeDataIsDeletedAndStartupGoesOn() throws Exception {
      File[] file = new File[1];
      Player.Run run = play("resume-bad", rif(9), file);
      assertFalse(file[0].exists());
      assertEquals("3", run.probe("title"));
   }
}
