/*
 * When run, moves the given StartupXlet on by calling enterPostUi.
 */
package boot;

import com.lormevio.bluray.fox.StartupXlet;

public final class EnterPostUiTask implements Runnable {
	private final StartupXlet xlet;

	public EnterPostUiTask(StartupXlet xlet) {
		this.xlet = xlet;
	}

	public final void run() {
		this.xlet.enterPostUi();
	}
}
