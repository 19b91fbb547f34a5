/*
 * Holds the player's RegisterAccess instance in a public field.
 */
package boot;

import org.bluray.system.RegisterAccess;

public final class RegisterHolder
{
  public final RegisterAccess registers = RegisterAccess.getInstance();
}
