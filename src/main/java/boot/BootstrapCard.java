package boot;

import java.awt.event.KeyEvent;

public abstract class BootstrapCard {
   protected long startTime = -1L;
   protected long endTime = -1L;
   private long limit = -1L;
   private int selection = 0;
   protected BootstrapController host;

   public BootstrapCard(BootstrapController h, long st, long et, long limit) {
      this.host = h;
      this.startTime = st;
      this.endTime = et;
      this.limit = limit;
   }

   public final int getSelection() {
      return this.selection;
   }

   public final void setSelection(int i) {
      this.selection = i;
   }

   public final void handleKey(KeyEvent e) {
      if (e == null) {
         return;
      }

      // Right and down (39, 40) move to the next button, left and up (37, 38) to the previous,
      // Enter (10) activates.
      if (e.getKeyCode() != 39 && e.getKeyCode() != 40) {
         if (e.getKeyCode() != 37 && e.getKeyCode() != 38) {
            if (e.getKeyCode() == 10) {
               this.activate();
            } else {
               this.host.context.log("BootstrapCard: unhandled key: " + e.getKeyCode());
            }
         } else if (this.getButtonCount() > 0) {
            // Adding the count before subtracting keeps the result non-negative: with 2 buttons, 0
            // goes to 1.
            this.selection = (this.selection + this.getButtonCount() - 1) % this.getButtonCount();
         }
      } else if (this.getButtonCount() > 0) {
         this.selection = (this.selection + 1) % this.getButtonCount();
      }

   }

   /**
    * Value -1 is what the field holds when no limit is set.
    */
   public final long getTimeout() {
      return this.limit;
   }

   public abstract void activate();

   public abstract void silentAction();

   public abstract int getButtonCount();

   public abstract String getLabel(String key);
}
