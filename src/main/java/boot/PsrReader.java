/*
 * Reads player status registers through RegisterAccess, returning 0 when no instance is available,
 * and masks them to the bits callers need.
 */
package boot;

import org.bluray.system.RegisterAccess;

public final class PsrReader
{
  public static boolean hasPsrFlag(int mask)
  {
    return 0 != (getRegionCode() & mask);
  }

  public static int getRegionCode()
  {
    // Keeps the low 8 bits of register 20; hasPsrFlag is true if any bit of its mask is set there.
    return readPsr(20) & 0xFF;
  }

  public static int getCountryCode()
  {
    return readPsr(18) & 0xFFFFFF;
  }

  public static int readPsr(int register)
  {
    RegisterAccess ra = RegisterAccess.getInstance();
    if (null != ra) {
      return ra.getPSR(register);
    }
    return 0;
  }
}
