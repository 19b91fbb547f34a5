package boot;

/**
 * Task that reports itself to its owning chain when it stops.
 */
public final class PlaylistChainItem extends ChainedTask {

    private ItemChain parent;

    /**
     * The playlist id is handed to the superclass. The parent is told when this action stops.
     */
    public PlaylistChainItem(int playlistId, ItemChain parent) {
        super(playlistId);
        // Must not be null: every onStop calls parent.onItemFinished, which would then throw
        // NullPointerException.
        this.parent = parent;
    }

    /**
     * Call the super class's onStop method as well as set the current action in the parent object
     */
    public final void onStop() {
        // The superclass stop logic runs before the parent learns which action is current.
        super.onStop();
        parent.onItemFinished(this);
    }
}
