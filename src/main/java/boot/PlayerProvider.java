/*
 * Supplies media players, either from an Xlet context or from a media locator, and takes them back
 * through releasePlayer. BaseXlet gets PlayerFactory by default.
 */
package boot;

import java.io.IOException;

import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.xlet.XletContext;

public interface PlayerProvider {

    Player createPlayer(XletContext context) throws ServiceContextException;

    Player createPlayer(MediaLocator locator) throws IOException, NoPlayerException;

    void releasePlayer(Player player);
}
