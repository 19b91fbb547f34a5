/*
 * Reports itself finished to its chain once playback reaches the last of its marks; earlier marks
 * are only logged.
 */
package boot;

public final class AutostartMarker extends ChainedTask
{
  private int markCount;
  private ItemChain chain;

  public AutostartMarker(int playlistId, int marks, ItemChain chain)
  {
    super(-5);
    this.markCount = marks;
    this.chain = chain;
  }

  public final void onProgress(int markNumber) {
    DebugLog.getInstance().logMessage(
      "AutostartPlaylist::markReached(" + markNumber + ") called");
    // Marks count from zero, so with 3 marks the item finishes at mark 2 or any later number.
    if (markNumber >= this.markCount - 1)
      this.chain.onItemFinished(this);
  }
}
