/*
 * When run, selects the xlet's title startup id, as ResumeTask does.
 */
package boot;

import com.lormevio.bluray.fox.StartupXlet;

public final class RetryTask implements Runnable {
	private final StartupXlet xlet;

	public RetryTask(StartupXlet xlet) {
		this.xlet = xlet;
	}

	public final void run() {
		this.xlet.selectTitle(this.xlet.getTitleStartupId());
	}
}
