/*
 * When run, selects the title whose id the xlet gives as its loading animation id.
 */
package boot;

import com.lormevio.bluray.fox.StartupXlet;

public final class ReportTask implements Runnable {
	private final StartupXlet xlet;

	public ReportTask(StartupXlet xlet) {
		this.xlet = xlet;
	}

	public final void run() {
		this.xlet.selectTitle(this.xlet.getLoadingAnimationId());
	}
}
