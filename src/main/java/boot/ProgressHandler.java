package boot;

import com.lormevio.bluray.fox.StartupXlet;

/**
 * Sends bootloader events to StartupXlet as task codes: 0 for a card, 1 for nothing to update, 2
 * for abort, cleanup or cancel, and 3 for the title stage after an update.
 */
public final class ProgressHandler extends BlurayController {
	public BootstrapCard card;
	public ParsedConfig cardConfig;
	private long bytesRead = 0L;

	public ProgressHandler(StartupXlet xlet) {
		super(xlet);
	}

	public final HeaderImage getHeaderImage() {
		return this.session.createCardRepository().getHeaderImage();
	}

	public final void log(String message) {
		DebugLog.getInstance().logMessage(message);
	}

	public final void log(String message, Throwable error) {
		DebugLog.getInstance().logError(message, error);
	}

	public final void log(Throwable error) {
		DebugLog.getInstance().logStackTrace(error);
	}

	public final void handleResult(BootstrapCard card, ParsedConfig config) {
		this.card = card;
		this.cardConfig = config;
		((StartupXlet) this.context).onBootloaderTask(0);
	}

	public final void onAborted() {
		((StartupXlet) this.context).onBootloaderTask(2);
	}

	public final void onUpToDate() {
		((StartupXlet) this.context).onBootloaderTask(1);
	}

	/**
	 * Ignored until handleResult() has set a card; a value of -1 is also skipped.
	 */
	public final void onProgress(long bytes) {
		if (this.card != null) {
			if (bytes != -1L) {
				this.bytesRead += bytes;
				// Progress is the running byte total divided by the card's remaining bytes. For
				// example, 500 bytes against 1000 remaining gives 0.5.
				double progress = (double) this.bytesRead / this.card.getRemainingBytes();
				((StartupXlet) this.context).setAnimationProgress(progress);
			}

		}
	}

	/**
	 * The title has to be set before task 3 so that the failure handler can read it.
	 */
	public final void setState(int title) {
		((StartupXlet) this.context).setTitleId(title);
		((StartupXlet) this.context).onBootloaderTask(3);
	}

	public final void cleanup() {
		((StartupXlet) this.context).onBootloaderTask(2);
	}

	public final void onCancel() {
		((StartupXlet) this.context).onBootloaderTask(2);
	}
}
