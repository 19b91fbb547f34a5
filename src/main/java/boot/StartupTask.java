/*
 * Builds the update menu once the updater core is ready. The header image URL goes into the image
 * cache, and then the layout images are loaded. If any image fails to load, the update is aborted.
 * Otherwise a MenuLayout and KeyHandler are built from the core's card and config, the loading
 * screen stops and the handler is installed.
 */
package boot;

import com.lormevio.bluray.fox.StartupXlet;

public final class StartupTask implements Runnable {
	private final StartupXlet xlet;

	public StartupTask(StartupXlet xlet) {
		this.xlet = xlet;
	}

	public final void run() {
		if (this.xlet.getUpdaterCore().isReady()) {
			if (this.xlet.getUpdaterCore().getHeaderImage() != null) {
				StartupXlet.getImageCache(this.xlet).loadUrl(this.xlet.getUpdaterCore().getHeaderImage().url);
			}

			// Header image loading comes first, so the layout step uses the same image cache.
			if (!BdEnvironment.loadLayoutImages(StartupXlet.getImageCache(this.xlet), this.xlet.getUpdaterCore().session)) {
				DebugLog.getInstance().logMessage("Unable to load all card graphics. Exiting.");
				this.xlet.getUpdaterCore().onAborted();
			} else {
				MenuLayout layout = new MenuLayout(StartupXlet.getScene(this.xlet),
						StartupXlet.getImageCache(this.xlet),
						this.xlet.getUpdaterCore().cardConfig,
						this.xlet.getUpdaterCore().getHeaderImage(),
						this.xlet.getUpdaterCore().card);
				KeyHandler ui = new KeyHandler(this.xlet, this.xlet.getUpdaterCore().card, layout, this.xlet.getBackgroundPlaylistId());
				this.xlet.stopLoading();
				this.xlet.setKeyHandler(ui);
			}

		}
		else {
			// If the core is not ready, the menu is skipped and title 89 is selected.
			this.xlet.selectTitle(89);
		}
	}
}
