package boot;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public final class BootProperties {

   public static BootProperties instance;
   private Properties properties;
   private String path;

   public BootProperties() {
      this("88888");
   }

   private BootProperties(String instanceId) {
      StringBuffer filePath = new StringBuffer();
      filePath.append(OnlineIdentity.getVfsRootDir().getAbsolutePath());
      filePath.append(File.separator);
      filePath.append("BDMV");
      filePath.append(File.separator);
      filePath.append("JAR");
      filePath.append(File.separator);
      filePath.append(instanceId);
      filePath.append(File.separator);
      filePath.append("boot.properties");
      this.path = filePath.toString();
      this.loadProperties();
   }

   /**
    * The default is ignored: a missing key or an error gives true, and only "true" in any case is
    * true for a present key.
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

   /**
    * Values are trimmed; a missing key or any error gives null whatever the default.
    */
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

   /**
    * Loads at most once; if the file cannot be read the properties stay empty and are not read
    * again.
    */
   private void loadProperties() {
      if (this.properties != null) {
         return;
      }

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
