/*
 * Reads settings from a boot.properties file under the disc's BDMV/JAR folder and answers typed
 * lookups with defaults. Each instance reads the file at most once. loadProperties runs from the
 * constructor and again before every lookup, but returns at once when the table already exists.
 * Each lookup trims the value and turns a missing key or any failure into null, which the typed
 * getters map to their defaults. getInstance keeps one shared instance built from the default
 * folder.
 */
package boot;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public final class BootProperties {

   public static BootProperties instance;
   private Properties properties;
   private String path;

   public BootProperties() {
      // The default folder name is "88888", so the file read is <VFS
      // root>/BDMV/JAR/88888/boot.properties.
      this("88888");
   }

   public BootProperties(String folderName) {
      StringBuffer filePath = new StringBuffer();
      filePath.append(OnlineIdentity.getVfsRootDir().getAbsolutePath());
      filePath.append(File.separator);
      filePath.append("BDMV");
      filePath.append(File.separator);
      filePath.append("JAR");
      filePath.append(File.separator);
      filePath.append(folderName);
      filePath.append(File.separator);
      filePath.append("boot.properties");
      this.path = filePath.toString();
      this.loadProperties();
   }

   public static BootProperties getInstance() {
      if (instance == null) {
         instance = new BootProperties();
      }

      return instance;
   }

   /**
    * updateCheckingEnabled: a missing key counts as enabled.
    */
   public final boolean isUpdateCheckingEnabled() {
      return this.getBoolean("updateCheckingEnabled", true);
   }

   /**
    * discIdOverride: the disc id the BD-Live requests use instead of the disc's own; "" for none.
    */
   public final String getDiscIdOverride() {
      String value = this.getProperty("discIdOverride");
      return value == null ? "" : value;
   }

   /**
    * timeout: milliseconds a BD-Live request may take, 15000 when missing or not a number.
    */
   public final long getTimeout() {
      return DeviceIdUtil.parseIntOrDefault(this.getProperty("timeout"), 15000);
   }

   public final String getProperty(String key) {
      return this.getProperty(key, null);
   }

   /**
    * Returns true when the key is missing or the lookup fails. A present value gives true only
    * when it equals "true" ignoring case, so "yes" or "1" read as false.
    */
   public final boolean getBoolean(String key, boolean defaultValue) {
      try {
         String valueStr;
         if ((valueStr = this.getProperty(key, null)) == null) {
            return true;
         } else {
            if (valueStr.equalsIgnoreCase("true")) {
               return true;
            } else {
               return false;
            }
         }
      } catch (Exception e) {
         return true;
      }
   }

   private String getProperty(String key, String defaultValue) {
      try {
         this.loadProperties();
         String value;
         if ((value = this.properties.getProperty(key)) == null) {
            return null;
         } else {
            return value.trim();
         }
      } catch (Exception e) {
         return null;
      }
   }

   private void loadProperties() {
      if (this.properties != null) {
         return;
      }

      // The table is assigned before reading. A missing or unreadable file therefore leaves it
      // empty and is never retried, and every later lookup returns null.
      this.properties = new Properties();

      try {
         FileInputStream fis = new FileInputStream(this.path);

         try {
            this.properties.load(fis);
         } finally {
            fis.close();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
