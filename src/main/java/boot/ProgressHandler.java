package boot;

import com.lormevio.bluray.fox.StartupXlet;

/**
 * Sends bootloader events to StartupXlet as task codes: 0 for start, 1 for resume, 2 for complete
 * or finish, and 3 for fail.
 */
public final class ProgressHandler extends ProgressBase {
	public BootstrapCard listener;
	public ParsedConfig progress;
	private long bytesRead = 0L;

	public ProgressHandler(StartupXlet xlet) {
		super(xlet);
	}

	public final ProgressContext getContext() {
		return this.core.getState().getContext();
	}

	public final void logMessage(String message) {
		DebugLog.getInstance().logMessage(message);
	}

	public final void logError(String message, Throwable error) {
		DebugLog.getInstance().logError(message, error);
	}

	public final void logThrowable(Throwable error) {
		DebugLog.getInstance().logStackTrace(error);
	}

	public final void start(BootstrapCard listener, ParsedConfig progress) {
		this.listener = listener;
		this.progress = progress;
		((StartupXlet) this.xlet).onBootloaderTask(0);
	}

	public final void complete() {
		((StartupXlet) this.xlet).onBootloaderTask(2);
	}

	public final void resume() {
		((StartupXlet) this.xlet).onBootloaderTask(1);
	}

	/**
	 * Ignored until start() has set a listener; a value of -1 is also skipped.
	 */
	public final void addBytes(long bytes) {
		if (this.listener != null) {
			if (bytes != -1L) {
				this.bytesRead += bytes;
				// Progress is the running byte total divided by the listener's timeout. For
				// example, 500 bytes against a timeout of 1000 gives 0.5.
				double result = (double) this.bytesRead / this.listener.getTimeout();
				((StartupXlet) this.xlet).setAnimationProgress(result);
			}

		}
	}

	/**
	 * The title has to be set before task 3 so that the failure handler can read it.
	 */
	public final void fail(int title) {
		((StartupXlet) this.xlet).setTitleId(title);
		((StartupXlet) this.xlet).onBootloaderTask(3);
	}

	public final void finish() {
		((StartupXlet) this.xlet).onBootloaderTask(2);
	}
}
