package boot;

import com.lormevio.bluray.fox.StartupXlet;

import org.bluray.system.RegisterAccess;

/**
 * The general purpose registers the startup title hands on to the disc's later titles.
 */
public final class TitleHandoffRegisters {
   /**
    * Zeroes the feature registers (1200-1202) and the title and animation ids (1891, 1890) so
    * nothing from an earlier pass is read as this one's.
    */
   public static void clearRegisters() {
      RegisterAccess registers = RegisterAccess.getInstance();

      // Both bounds are inclusive, covering GPRs 1200, 1201 and 1202.
      for (int gpr = 1200; gpr <= 1202; ++gpr) {
         registers.setGPR(gpr, 0);
      }

      registers.setGPR(1890, 0);
      registers.setGPR(1891, 0);
   }

   /**
    * Writes the disc's loading animation title (63 rental, 64 otherwise) to GPR 1890.
    */
   public static void setLoadingAnimationRegister(StartupXlet xlet) {
      // clearRegisters zeroes 1890 as well, so it must run before this, not after.
      RegisterAccess.getInstance().setGPR(1890, xlet.getLoadingAnimationId());
   }
}
