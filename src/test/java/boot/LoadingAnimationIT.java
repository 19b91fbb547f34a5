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
   @Test
   public void loadingAnimationShowsWhileTheUpdateCheckWaits() throws Exception {
      Player disc = Player.disc("animation")
            .prop("startup.properties", "playlist.preui.id=")
            .prop("boot.properties", "timeout=60000");
      try (ServerSocket silent = new ServerSocket(0)) {
         disc.host(silent.getLocalPort());
         Player.Run run = disc.play(7, "--simulator");
         assertTrue(run.log.contains("Dispatch message PsrCheckMessage"));
         assertTrue(run.log.contains("request url: http://localhost:" + silent.getLocalPort()));
         assertFalse("no stop card", run.events("PLAYLIST").contains("95"));
         // the FoxLoading1.png sheet's colour, where the logo sprite is drawn
         assertEquals(0xff8000, run.rgb(950, 550));
      }
   }
}
