package boot;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * The disc's custom loading animation, from loadingAnimation.properties: basedir, images (the
 * count), image1..imageN (file names under BDMV/JAR/basedir), regions (the frame count) and
 * region1..regionN as "image,srcX,srcY,width,height,x,y" (image counted from 1).
 */
public final class LoadingAnimationProperties extends Properties {
   /** The image count; 0 until set, and then CustomLoadingAnimation reads the "images" key. */
   public int imageCount = 0;

   public final void loadProperties(String directory) {
      try {
         // The file must sit directly in the given directory.
         FileInputStream in = new FileInputStream(directory + File.separator + "loadingAnimation.properties");

         try {
            this.load(in);
         } finally {
            // Closed even when load fails.
            in.close();
         }
      } catch (Exception e) {
         DebugLog.getInstance().logError("Unable to load the loading animation properties", e);
      }
   }
}
