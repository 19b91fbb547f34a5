/*
 * Builds a frame for each numbered region entry of the animation properties, cutting a sprite from
 * one of the loaded images and pairing it with the entry's last two values in a LayoutEntry.
 */
package boot;

import java.awt.Image;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Holds the custom loading animation's images and cuts them into positioned frames.
 */
public final class AnimationLoader {
   public final Properties properties;
   public Image[] images;
   private LayoutEntry[] frames;

   public AnimationLoader(LoadingAnimationProperties properties) {
      this.properties = properties;
   }

   /**
    * Reads region1..regionN; call after images are loaded.
    */
   public final void loadRegions() {
      // The regions key must be present and hold a whole number, otherwise this throws before any
      // frame is built.
      int count = Integer.parseInt(this.properties.getProperty("regions").trim());
      this.frames = new LayoutEntry[count];

      for (int i = 0; i < count; ++i) {
         // Each entry needs at least seven comma-separated integers, or nextToken or parseInt
         // throws.
         StringTokenizer st = new StringTokenizer(this.properties.getProperty("region" + (i + 1)), ",");
         int[] v = new int[7];

         for (int j = 0; j < v.length; ++j) {
            v[j] = Integer.parseInt(st.nextToken().trim());
         }

         // The first value is a 1-based image index: region1=2,... takes images[1].
         ImageSprite sprite = new ImageSprite(this.images[v[0] - 1], "region" + (i + 1), v[1], v[2], v[3], v[4]);
         this.frames[i] = new LayoutEntry(sprite, v[5], v[6]);
      }
   }

   public final LayoutEntry[] getFrames() {
      return this.frames;
   }
}
