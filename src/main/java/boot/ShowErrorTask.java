/*
 * When run, selects the title id that StartupXlet.getTitleId returns for this xlet.
 */
package boot;

import com.lormevio.bluray.fox.StartupXlet;

public final class ShowErrorTask implements Runnable {
	private final StartupXlet xlet;

	public ShowErrorTask(StartupXlet xlet) {
		this.xlet = xlet;
	}

	public final void run() {
		this.xlet.selectTitle(StartupXlet.getTitleId(this.xlet));
	}
}
