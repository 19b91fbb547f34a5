package boot;

import com.lormevio.bluray.fox.StartupXlet;

public final class PostFaCallback implements Task {
	private final StartupXlet xlet;

	public PostFaCallback(StartupXlet xlet) {
		this.xlet = xlet;
	}

	/**
	 * Loads feature availability, waiting at most the boot config timeout.
	 */
	public final Object execute() throws Throwable {
		this.xlet.getFeatureAvailability().load(this.xlet.getBootCore().getConfig().getTimeout());
		return null;
	}

	public final void onResult(int status, Object result, Throwable error) {
		// Whatever the status, result or error, the alternate task runs if one is present.
		if (StartupXlet.getAlternateTask(this.xlet) != null) {
			StartupXlet.getAlternateTask(this.xlet).run();
		} else {
			DebugLog.getInstance().logMessage("PostFACallback was null, and shouldn't have been, I think.");
		}

	}

	public final void cancel() {
	}
}
