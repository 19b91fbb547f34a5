package boot;

/**
 * Two buttons: selection 0 starts the update, selection 1 aborts.
 */
public final class UpdateInfoCard extends BootstrapCard {
	public UpdateInfoCard(BootstrapController host, long required, long available, long remaining) {
		super(host, required, available, remaining);
	}

	public final void activate() {
		if (this.getSelection() == 0) {
			this.host.startUpdate();
		} else if (this.getSelection() == 1) {
			this.host.abort();
		}

	}

	public final void silentAction() {
		this.host.context.log("UpdateInfoCard doing silentAction");
		// Forces the first button so a silent run always starts the update.
		this.setSelection(0);
		this.activate();
	}

	public final int getButtonCount() {
		return 2;
	}

	public final String getLabel(String key) {
		if ("spaceRequired".equals(key)) {
			// The "spaceRequired" label is built from requiredBytes and "spaceAvailable" from
			// availableBytes; any other key yields an empty string.
			return Format.formatSize(this.requiredBytes);
		} else {
			return "spaceAvailable".equals(key) ? Format.formatSize(this.availableBytes) : "";
		}
	}
}
