package boot;

import java.awt.event.KeyEvent;

final class KeyEventAction implements Action {
   private final KeyEvent event;
   private final KeyHandler card;

   KeyEventAction(KeyHandler card, KeyEvent event) {
      this.card = card;
      this.event = event;
   }

   public final void execute() {
      // The key is handled after the view state is set and the card paused; the key lock is
      // released last.
      this.card.renderContext.setState(this.card.view.getSelection(), 1);
      this.card.renderContext.context.isEmpty();
      this.card.pause();
      this.card.view.handleKey(this.event);
      this.card.keyLocked = false;
   }
}
