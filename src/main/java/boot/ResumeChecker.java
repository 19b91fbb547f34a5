package boot;

import com.lormevio.bluray.fox.StartupXlet;

/**
 * Tells whether the player holds valid resume data for this disc.
 */
public final class ResumeChecker {
   private final StartupXlet xlet;

   public ResumeChecker(StartupXlet xlet) {
      this.xlet = xlet;
   }

   public final boolean isResumable() {
      // Asks the config on each call; nothing is cached here.
      return this.xlet.getBootCore().getConfig().hasResume();
   }
}
