/*
 * Static helpers that load an image from a file, block until the shared MediaTracker has loaded
 * it, and flush it.
 */
package boot;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;

public final class ImageUtil {
   static MediaTracker tracker;
   static File baseDir;

   public static void flushImage(Image image) {
      if (image != null) {
         image.flush();
      }

   }

   /**
    * The tracker field must be set before this is called. An interrupt ends the wait and restores
    * the thread's interrupt flag.
    */
   public static void waitForImage(Image image) {
      try {
         tracker.addImage(image, 0);
         tracker.waitForAll();
         tracker.removeImage(image, 0);
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }

   }

   public static Image loadImage(String fileName) {
      File imageFile = new File((File)null, fileName);
      if (!imageFile.exists()) {
         DebugSettings.logObject(1, "Could not find image", fileName);
      }

      return Toolkit.getDefaultToolkit().createImage(imageFile.toString());
   }

}
