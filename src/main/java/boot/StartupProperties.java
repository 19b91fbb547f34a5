package boot;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The disc's startup configuration, BDMV/JAR/88888/startup.properties. The public caches hold
 * values StartupXlet reads once.
 */
public final class StartupProperties extends Properties {
   /** A value read once: loaded tells whether value holds it yet. */
   public static final class IntCache {
      public int value;
      /**
       * A separate flag is needed because any int, 0 included, can be a value that was read.
       */
      public boolean loaded;
   }

   /** A list of values read once. */
   public static final class IntArrayCache {
      public int[] value;
      public boolean loaded;
   }

   /** playlist.stopcard.id */
   public final IntCache stopCardPlaylistId = new IntCache();
   /** playlist.autostart.playitem.count */
   public final IntCache autostartPlayItemCount = new IntCache();
   /** playlist.autostart.mark.count */
   public final IntCache autostartMarkCount = new IntCache();
   /** parental */
   public final IntCache parentalLevel = new IntCache();
   /** title.resume */
   public final IntCache resumeTitle = new IntCache();
   /** title.postStartup */
   public final IntCache postStartupTitle = new IntCache();
   /** parental.rental */
   public final IntCache rentalParentalLevel = new IntCache();
   /** title.postStartup.rental */
   public final IntCache rentalPostStartupTitle = new IntCache();
   /** playlist.preui.id */
   public final IntArrayCache preUiPlaylistIds = new IntArrayCache();
   /** playlist.postui.id */
   public final IntArrayCache postUiPlaylistIds = new IntArrayCache();

   public final void loadFromDirectory(String directory) throws Exception {
      // A missing file throws FileNotFoundException to the caller, and nothing is loaded.
      FileInputStream in = new FileInputStream(directory + File.separator + "startup.properties");

      try {
         this.load(in);
      } finally {
         // The stream is closed even when load throws. Properties.load reads it as ISO-8859-1.
         in.close();
      }
   }

   public final int getIntProperty(String key, int defaultValue) {
      return DeviceIdUtil.parseIntOrDefault(this.getProperty(key), defaultValue);
   }

   /**
    * bdplus.disabled: true skips the BD+ authentication check.
    */
   public final boolean isMvcommDisabled(boolean defaultValue) {
      return this.getBoolean("bdplus.disabled", defaultValue);
   }

   /**
    * loadingAnimation.custom: true uses loadingAnimation.properties instead of the default sheet.
    */
   public final boolean isCustomLoadingAnimationUsed(boolean defaultValue) {
      return this.getBoolean("loadingAnimation.custom", defaultValue);
   }

   /**
    * playlist.background.id: the playlist played behind the bootstrap cards.
    */
   public final int getBackgroundId(int defaultValue) {
      return this.getIntProperty("playlist.background.id", defaultValue);
   }

   /**
    * regions: the disc's region mask (1 A, 2 B, 4 C).
    */
   public final int getRegions(int defaultValue) {
      return this.getIntProperty("regions", defaultValue);
   }

   /**
    * Reads a comma-separated id list from key plus the most specific suffix that is present, e.g.
    * "playlist.preui.id.A.us.eng" before "playlist.preui.id.A" before "playlist.preui.id".
    */
   public final int[] getIntArrayByKeySuffix(String key, String[] suffixes, int[] defaultValue) {
      // Suffixes run from least to most specific, so the last one present wins.
      for (int i = suffixes.length - 1; i >= 0; --i) {
         String value = this.getProperty(key + suffixes[i]);
         // A present but empty value, as in "playlist.preui.id=", gives an empty array, not the
         // default.
         if (value != null) {
            // Commas and spaces both separate ids, so "20, 21" gives {20, 21}. A non-numeric token
            // throws NumberFormatException.
            StringTokenizer st = new StringTokenizer(value, ", ");
            int[] ids = new int[st.countTokens()];

            for (int j = 0; j < ids.length; ++j) {
               ids[j] = Integer.parseInt(st.nextToken());
            }

            return ids;
         }
      }

      return defaultValue;
   }

   private boolean getBoolean(String key, boolean defaultValue) {
      String value = this.getProperty(key);
      // Any present value other than "true", trimmed and in any case, is false, not the default.
      return value == null ? defaultValue : "true".equalsIgnoreCase(value.trim());
   }
}
