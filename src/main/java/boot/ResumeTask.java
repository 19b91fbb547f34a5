/*
 * When run, selects the xlet's title startup id, as RetryTask does.
 */
package boot;

import com.lormevio.bluray.fox.StartupXlet;

public final class ResumeTask implements Runnable {
	private final StartupXlet xlet;

	public ResumeTask(StartupXlet xlet) {
		this.xlet = xlet;
	}

	public final void run() {
		this.xlet.selectTitle(this.xlet.getTitleStartupId());
	}
}
