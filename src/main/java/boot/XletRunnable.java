package boot;

import com.lormevio.bluray.fox.StartupXlet;

/**
 * Runnable that moves the xlet into its post-UI stage.
 */
public final class XletRunnable implements Runnable {
	private final StartupXlet xlet;

	public XletRunnable(StartupXlet xlet) {
		this.xlet = xlet;
	}

	public final void run() {
		this.xlet.enterPostUi();
	}
}
