package boot;

public final class AutostartMarker extends ChainedTask
{
  private int markCount;
  private ItemChain listener;

  public AutostartMarker(int parm1, int marks, ItemChain listener)
  {
    super(-5);
    this.markCount = marks;
    this.listener = listener;
  }

  /**
   * Fires once the mark number reaches the last mark or beyond. Example: with 4 marks, it fires at
   * mark 3 and again at any later mark.
   */
  public final void onProgress(int markNumber) {
    DebugLog.getInstance().logMessage(
      "AutostartPlaylist::markReached(" + markNumber + ") called");
    if (markNumber >= this.markCount - 1)
      this.listener.setCurrent(this);
  }
}
