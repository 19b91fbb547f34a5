/*
 * Runs one key press. It sets the selected button to state 1 and repaints at once so that state
 * shows during the pause, then lets the card handle the key and clears keyLocked.
 */
package boot;

import java.awt.event.KeyEvent;

final class KeyEventAction implements Action {
   private final KeyEvent event;
   private final KeyHandler handler;

   KeyEventAction(KeyHandler handler, KeyEvent event) {
      this.handler = handler;
      this.event = event;
   }

   public final void execute() {
      this.handler.layout.setState(this.handler.card.getSelection(), 1);
      this.handler.layout.scene.paintDirtyRegions();
      this.handler.pause();
      this.handler.card.handleKey(this.event);
      this.handler.keyLocked = false;
   }
}
