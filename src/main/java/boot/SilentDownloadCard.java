package boot;

/**
 * Shown while the update downloads; it has no buttons, and its limit is the bytes still to
 * download, which the progress bar counts against.
 */
public final class SilentDownloadCard extends BootstrapCard {
   public SilentDownloadCard(BootstrapController host, long required, long available, long remaining) {
      super(host, required, available, remaining);
   }

   /**
    * The card has no buttons, so neither a press nor a silent action has anything to do.
    */
   public final void activate() {
   }

   public final void silentAction() {
   }

   public final int getButtonCount() {
      return 0;
   }

   public final String getLabel(String key) {
      if ("spaceRequired".equals(key)) {
         return Format.formatSize(this.requiredBytes);
      }

      // Any other key gets an empty string.
      return "spaceAvailable".equals(key) ? Format.formatSize(this.availableBytes) : "";
   }
}
