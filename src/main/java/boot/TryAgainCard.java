/*
 * Two-button card: button 0 calls the host's abort and button 1 schedules the next step.
 * silentAction picks button 0, so it aborts. getLabel returns an empty string for every key.
 */
package boot;

public final class TryAgainCard extends BootstrapCard {
   public TryAgainCard(BootstrapController host, long required, long available, long remaining) {
      super(host, required, available, remaining);
   }

   public final void activate() {
      if (this.getSelection() == 0) {
         this.host.abort();
      } else if (this.getSelection() == 1) {
         this.host.scheduleNext();
      }

   }

   public final void silentAction() {
      this.host.context.log("TryAgainCard doing silentAction");
      this.setSelection(0);
      this.activate();
   }

   public final String getLabel(String key) {
      return "";
   }

   public final int getButtonCount() {
      return 2;
   }
}
