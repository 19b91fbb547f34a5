/*
 * Runs this Xlet's life cycle and supplies its media players. Each life-cycle call runs the base
 * class step first and then passes the same call to the MVComm object. That object is created in
 * initXlet, so initXlet must run before any other call here. The class returns itself as its own
 * PlayerProvider. Players for a media locator come from MVComm, the service player comes from
 * PlayerController, and released players go back to MVComm.
 */
package boot;

import com.macrovision.bdplus.MVComm;

import java.io.IOException;

import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

public class BdPlusXlet extends BaseXlet implements PlayerProvider {
	private MVComm comm;

	public void initXlet(XletContext context) throws XletStateChangeException {
		super.initXlet(context);
		this.comm = MVComm.initXlet(this, context);
	}

	public void startXlet() throws XletStateChangeException {
		super.startXlet();
		this.comm.startXlet();
	}

	public void pauseXlet() {
		super.pauseXlet();
		this.comm.pauseXlet();
	}

	public void destroyXlet(boolean unconditional) throws XletStateChangeException {
		super.destroyXlet(unconditional);
		this.comm.destroyXlet(unconditional);
	}

	protected PlayerProvider createPlayer() {
		return this;
	}

	public final Player createPlayer(MediaLocator locator) throws IOException, NoPlayerException {
		return this.comm.createPlayer(locator);
	}

	public final Player createPlayer(XletContext context) throws ServiceContextException {
		return PlayerController.findServicePlayer(context);
	}

	public final void releasePlayer(Player player) {
		this.comm.destroyPlayer(player);
	}
}
