package boot;

import com.lormevio.bluray.sidecar.client.SimpleSidecarPlugin;

import java.io.IOException;

import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.xlet.XletContext;

/**
 * The default PlayerProvider: the title's own service player, or a JMF player for a locator. It
 * also holds the companion-device plugin registered for the title.
 */
public final class PlayerFactory implements PlayerProvider {
   public SimpleSidecarPlugin plugin;

   public final Player createPlayer(XletContext context) throws ServiceContextException {
      // Uses the title's own service player rather than creating one.
      return PlayerController.findServicePlayer(context);
   }

   public final Player createPlayer(MediaLocator locator) throws IOException, NoPlayerException {
      // Throws NoPlayerException when JMF has no player for the locator.
      return Manager.createPlayer(locator);
   }

   public final void releasePlayer(Player player) {
      // A closed player cannot be started again.
      player.close();
   }
}
