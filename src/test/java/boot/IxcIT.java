package boot;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Another xlet of the title reports title changes to the startup xlet over IXC.
 */
public class IxcIT {
   @Test
   public void titleDestroyedReturnsOnceTheStartupXletHandledIt() throws Exception {
      // Plays the disc built with the ixc test layout for four seconds.
      Player.Run run = Player.disc("ixc", "ixc").play(4);
      int started = run.at("titleStarted 1", 0);
      int destroyed = run.at("titleDestroyed 1", 0);
      int returned = run.at("IXC titleDestroyed returned after", 0);
      // the autostart player is let go between the notice and the return
      int released = run.at("player = null", destroyed);
      // at returns -1 when a line is missing, so started > 0 also checks presence. The release is
      // searched only after the notice, so the order is start, notice, release, return.
      assertTrue(run.log, started > 0 && destroyed > started && released > destroyed && returned > released);
   }
}
