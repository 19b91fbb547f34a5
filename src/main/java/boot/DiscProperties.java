/*
 * Reads disc.properties from the disc's BDMV/JAR/99999 folder on top of a set of fallback
 * properties and answers yes/no flags. A key missing from the file falls back to the Properties
 * passed in, such as the table createDefaultProperties builds. If the file cannot be read, the
 * error is logged and only the fallbacks apply.
 */
package boot;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public final class DiscProperties {

   private static final String[] discPropertiesPath = new String[]{"BDMV", "JAR", "99999", "disc.properties"};

   private Properties properties;

   public DiscProperties(Properties defaultProperties) {
      this.properties = new Properties(defaultProperties);

      try {
         InputStream is = new FileInputStream(BdEnvironment.getVfsPath(discPropertiesPath));

         try {
            this.properties.load(is);
         } finally {
            is.close();
         }
      } catch (Exception e) {
         DebugLog.getInstance().logError("DiscProperties.loadupPropertiesFile", e);
      }

   }

   public static Properties createDefaultProperties() {
      Properties defaultProperties = new Properties();
      defaultProperties.setProperty("disc.version", "20101124");
      defaultProperties.setProperty("disc.type", "M");
      defaultProperties.setProperty("disc.vam", "Y");
      defaultProperties.setProperty("disc.output.2D", "Y");
      defaultProperties.setProperty("disc.output.3D", "N");
      defaultProperties.setProperty("disc.movie.versions", "1");
      defaultProperties.setProperty("disc.portal.avail", "N");
      defaultProperties.setProperty("disc.livelookup.avail", "N");
      return defaultProperties;
   }

   /**
    * A flag is on only when its value, from the file or the fallbacks, is "Y" or "y". A key absent
    * from both gives false.
    */
   public final boolean isEnabled(String propertyName) {
      boolean result = false;
      String value;
      if ((value = this.properties.getProperty(propertyName)) != null) {
         result = value.equalsIgnoreCase("Y");
      }

      return result;
   }
}
