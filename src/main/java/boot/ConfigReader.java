/*
 * Reads the file from a path built by BdEnvironment, copies it in 4 KB chunks into memory and
 * returns it decoded as UTF-8 and trimmed.
 */
package boot;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * The disc's extra XML for the BootLoader request, BDMV/JAR/88888/requestConfig.xml.
 */
public final class ConfigReader {
   /**
    * The file's text, or "" when the disc has none.
    */
   public static String readConfig() {
      File file = new File(BdEnvironment.getVfsPath(new String[]{"BDMV", "JAR", "88888", "requestConfig.xml"}));
      if (!file.exists()) {
         return "";
      }

      try {
         FileInputStream in = new FileInputStream(file);
         ByteArrayOutputStream out = new ByteArrayOutputStream();

         try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
               out.write(buffer, 0, n);
            }
         } finally {
            // Closing in finally frees the file even when a read fails, and the error still
            // reaches the outer catch.
            in.close();
         }

         return out.toString("UTF-8").trim();
      } catch (Exception e) {
         DebugLog.getInstance().logError("Unable to read requestConfig.xml", e);
         return "";
      }
   }
}
