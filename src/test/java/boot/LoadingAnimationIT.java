package boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * The project's disc started as the README says, while its BD-Live check waits on a host that
 * takes the request and does not answer: the startup runs stage J and shows the loading
 * animation.
 */
public class LoadingAnimationIT {
   private static Player.Run waitOnBdLive(Player disc) throws Exception {
      // An empty playlist.preui.id is an empty list, so no pre-UI playlist plays. The 60000
      // timeout keeps the BD-Live wait from ending within the seven-second run.
      disc.prop("startup.properties", "playlist.preui.id=").prop("boot.properties", "timeout=60000");
      // The bound socket takes the connection without ever answering. It stays open until play
      // returns, so the check is still waiting when the screen is captured.
      try (ServerSocket silent = new ServerSocket(0)) {
         disc.host(silent.getLocalPort());
         Player.Run run = disc.play(7, "--simulator");
         // This log line shows the request went to this port rather than to another host.
         assertTrue(run.log.contains("request url: http://localhost:" + silent.getLocalPort()));
         return run;
      }
   }

   @Test
   public void loadingAnimationShowsWhileTheUpdateCheckWaits() throws Exception {
      Player.Run run = waitOnBdLive(Player.disc("animation"));
      assertTrue(run.log.contains("Dispatch message PsrCheckMessage"));
      assertFalse("no stop card", run.events("PLAYLIST").contains("95"));
      // the FoxLoading1.png sheet's colour, where the logo sprite is drawn
      assertEquals(0xff8000, run.rgb(950, 550));
   }

   @Test
   public void customLoadingAnimationCyclesTheDiscsFrames() throws Exception {
      // Two 100x100 single-colour frames, red and green, listed as the two regions of the custom
      // animation.
      Player disc = Player.disc("animation-custom")
            .png("BDMV/JAR/anim/a.png", 100, 100, 0xff0000)
            .png("BDMV/JAR/anim/b.png", 100, 100, 0x00ff00)
            .prop("startup.properties", "loadingAnimation.custom=true")
            .set("BDMV/JAR/88888/loadingAnimation.properties", "basedir=anim\nimages=2\nimage1=a.png\nimage2=b.png\n"
                  + "regions=2\nregion1=1,0,0,100,100,900,500\nregion2=2,0,0,100,100,900,500\n");
      Player.Run run = waitOnBdLive(disc);
      int frame = run.rgb(950, 550);
      // The frames cycle, so either colour may be on screen when it is captured.
      assertTrue(Integer.toHexString(frame), frame == 0xff0000 || frame == 0x00ff00);
      // Outside the frames, the screen keeps the 0x404040 background.
      assertEquals(0x404040, run.rgb(1100, 550));
   }
}
