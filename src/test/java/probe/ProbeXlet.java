package probe;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;

/**
 * Test disc only: started in the titles the program jumps to, it prints the registers the
 * program hands on, so a test can read them from the player's log.
 */
public class ProbeXlet implements Xlet {
   /**
    * Only these GPRs are printed, in this order.
    */
   private static final int[] GPRS = {1200, 1201, 1202, 1500, 1888, 1889, 1890, 1891, 1893};

   public void initXlet(XletContext context) {
   }

   public void startXlet() {
      RegisterAccess registers = RegisterAccess.getInstance();
      // PSR 4 holds the current title number.
      StringBuffer line = new StringBuffer("PROBE title=").append(registers.getPSR(4));
      for (int i = 0; i < GPRS.length; i++) {
         line.append(" gpr").append(GPRS[i]).append('=').append(registers.getGPR(GPRS[i]));
      }
      // The END marker shows the line was printed whole.
      System.out.println(line.append(" END"));
   }

   public void pauseXlet() {
   }

   public void destroyXlet(boolean unconditional) {
   }
}
