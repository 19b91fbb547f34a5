/*
 * Base for a bootstrap screen card with a row of buttons. It tracks which button is selected,
 * moves the selection with the arrow keys and hands Enter to the subclass's activate. The byte
 * counts passed in are kept for subclasses, with -1 when a size is not set.
 */
package boot;

import java.awt.event.KeyEvent;

public abstract class BootstrapCard {
   protected long requiredBytes = -1L;
   protected long availableBytes = -1L;
   private long remainingBytes = -1L;
   private int selection = 0;
   protected BootstrapController host;

   public BootstrapCard(BootstrapController host, long required, long available, long remaining) {
      this.host = host;
      this.requiredBytes = required;
      this.availableBytes = available;
      this.remainingBytes = remaining;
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

      // Right and down move to the next button, left and up to the previous,
      // Enter activates.
      if (e.getKeyCode() != KeyEvent.VK_RIGHT && e.getKeyCode() != KeyEvent.VK_DOWN) {
         if (e.getKeyCode() != KeyEvent.VK_LEFT && e.getKeyCode() != KeyEvent.VK_UP) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
               this.activate();
            } else {
               this.host.context.log("BootstrapCard: unhandled key: " + e.getKeyCode());
            }
         } else if (this.getButtonCount() > 0) {
            // Adds the count minus one rather than subtracting one, so the result never goes
            // negative: with 3 buttons, left from 0 gives (0+2)%3 = 2.
            this.selection = (this.selection + this.getButtonCount() - 1) % this.getButtonCount();
         }
      } else if (this.getButtonCount() > 0) {
         // Wraps past the last button: with 3 buttons, right from 2 gives 0. A card with no
         // buttons ignores arrow keys, which avoids a modulo by zero.
         this.selection = (this.selection + 1) % this.getButtonCount();
      }

   }

   /**
    * Value -1 is what the field holds when no size is set.
    */
   public final long getRemainingBytes() {
      return this.remainingBytes;
   }

   public abstract void activate();

   public abstract void silentAction();

   public abstract int getButtonCount();

   public abstract String getLabel(String key);
}
