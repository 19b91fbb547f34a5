/*
 * Named studio constants, each registered by name in a static map that fromName looks up.
 */
package boot;

import java.util.HashMap;

public final class Studio
{
  public static final Studio FOX = new Studio("FOX");
  
  static
  {
    new Studio("MGM");
  }
  
  private final String name;
  private static HashMap registry;
  
  private Studio(String name)
  {
    this.name = name;
    // FOX is built during static initialization before any initializer could set registry, so the
    // map is created on first construction.
    if (registry == null) {
      registry = new HashMap();
    }
    registry.put(this.name, this);
  }
  
  public final String toString() {
    return name;
  }
  
  public final boolean equals(Object other) {
    if (((other instanceof Studio)) && (name.equals(((Studio)other).name))) {
      return true;
    }
    return false;
  }
  
  public static Studio fromName(String name) {
    // The name is upper-cased before lookup, e.g. "mgm" finds MGM; an unknown name is logged and
    // gives FOX, and a null name throws.
    Studio result = (Studio)registry.get(name.toUpperCase());
    if (result == null) {
      DebugLog.getInstance().logMessage(new StringBuffer().append("Studio.valueOf ERROR").append(name).append(" is not a valid Studio name.").toString());
      result = FOX;
    }
    return result;
  }
}
