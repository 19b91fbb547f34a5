package boot;

import com.lormevio.bluray.fox.StartupXlet;

/**
 * Runs a chain of DelayedActions, each linked to the next, and reports each item's code through
 * onTimeout.
 */
public final class ItemChain {
	private PlaylistChainItem current = null;
	private StartupXlet xlet;

	public ItemChain(StartupXlet xlet) {
		this.xlet = xlet;
	}

	public final void setItems(PlaylistChainItem[] items, int emptyChainId) {
		// With no items, the chain goes straight to onTimeout with the empty-chain id.
		if (items != null && items.length != 0) {
			int i;
			// link each item to the one that follows it
			for (i = 1; i < items.length; ++i) {
				items[i - 1].next = items[i];
			}

			this.current = items[0];
			this.current.execute();
		} else {
			this.xlet.onTimeout(emptyChainId);
		}

	}

	/**
	 * Moves to the link after current, then reports current's code.
	 */
	public final void onItemFinished(ChainedTask current) {
		this.current = (PlaylistChainItem) current.next;
		this.xlet.onTimeout(current.playlistId);
	}
}
