/*
 * A sidecar plugin that passes context, client, queue and id to SimpleSidecarPlugin and keeps no
 * state of its own.
 */
package boot;

import com.lormevio.bluray.msg.MessageQueue;
import com.lormevio.bluray.sidecar.client.BasicSidecarClient;
import com.lormevio.bluray.sidecar.client.SimpleSidecarPlugin;

import javax.tv.xlet.XletContext;

public final class FoxSidecarPlugin extends SimpleSidecarPlugin {
	public FoxSidecarPlugin(BaseXlet xlet, XletContext context, BasicSidecarClient client, MessageQueue queue, String palId) {
		super(context, client, queue, palId);
	}

	/**
	 * Pressing top menu does nothing here.
	 */
	public final void onTopMenuPressed() {
	}

	/**
	 * Every playlist number gives an empty type string.
	 */
	public final String getPlaylistType(int playlist) {
		return "";
	}
}
