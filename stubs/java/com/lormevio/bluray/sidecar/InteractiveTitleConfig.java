/*
 * Stand-in for the companion-device ("sidecar") client library, which cannot be had here: a title
 * number with the remote keys the companion device may send for it.
 */
package com.lormevio.bluray.sidecar;

public class InteractiveTitleConfig {
   private final int title;
   private final int[] keyCodes;

   public InteractiveTitleConfig(int title, int[] keyCodes) {
      this.title = title;
      this.keyCodes = keyCodes;
   }

   public String toString() {
      return "InteractiveTitleConfig[" + this.title + "," + this.keyCodes.length + " keys]";
   }
}
