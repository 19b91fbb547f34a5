/*
 * Card for a storage shortage with two buttons: the first aborts through the controller and the
 * second moves on with scheduleNext. Without a user, the card chooses abort. Its labels show the
 * required and available sizes, formatted by Format.formatSize.
 */
package boot;

public final class StorageFullCard extends BootstrapCard
{
  public StorageFullCard(BootstrapController host, long required, long available, long remaining)
  {
    super(host, required, available, remaining);
  }

  public final void activate() {
    // Selections other than 0 and 1 do nothing.
    if (getSelection() == 0)
      this.host.abort();
    else if (getSelection() == 1)
      this.host.scheduleNext();
  }

  public final void silentAction()
  {
    this.host.context.log("StorageFullCard doing silentAction");

    setSelection(0);
    activate();
  }

  public final int getButtonCount() {
    return 2;
  }

  public final String getLabel(String key) {
    if ("spaceRequired".equals(key)) {
      return Format.formatSize(this.requiredBytes);
    }
    if ("spaceAvailable".equals(key)) {
      return Format.formatSize(this.availableBytes);
    }
    // Unknown keys give an empty label.
    return "";
  }
}
