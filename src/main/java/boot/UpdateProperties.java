/*
 * Loads update.properties from a named folder under the VFS BDMV/JAR directory, using "0" as the
 * update version when that fails; toString returns the version.
 */
package boot;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public final class UpdateProperties
  extends Properties
{
  public UpdateProperties(String folderName)
  {
    String propertiesPath = BootstrapController.joinVfsPath(new String[] { "BDMV", "JAR", folderName, "update.properties" });
    
    try
    {
      InputStream inputStream = new FileInputStream(propertiesPath);
      try
      {
        load(inputStream);
      }
      finally
      {
        inputStream.close();
      }
    }
    catch (Exception e) {
      // Any failure, including a null path when no VFS root is set, leaves updateVersion at "0".
      setProperty("updateVersion", "0");
    }
  }
  
  public final String toString()
  {
    return getProperty("updateVersion", "0");
  }
}
