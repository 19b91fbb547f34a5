package boot;

/**
 * Shown when the player has no local storage for the update; its one button aborts.
 */
public final class StorageNotPresentCard extends BootstrapCard {
   public StorageNotPresentCard(BootstrapController host, long required, long available, long remaining) {
      super(host, required, available, remaining);
   }

   public final void activate() {
      this.host.abort();
   }

   public final void silentAction() {
      this.host.context.log("StorageNotPresentCard doing silentAction");
      // This acts the same as pressing the one button.
      this.activate();
   }

   public final int getButtonCount() {
      return 1;
   }

   public final String getLabel(String key) {
      // There are no labels: every key, the size keys included, gets an empty string.
      return "";
   }
}
