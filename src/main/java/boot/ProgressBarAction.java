package boot;

final class ProgressBarAction extends TimedAction {
   private final MenuLayout screen;

   public ProgressBarAction(MenuLayout screen, TimedActionQueue parentQueue, int duration) {
      super(parentQueue, duration);
      this.screen = screen;
   }

   public final void step(int currentStep) {
      if (this.screen.bar != null && this.screen.highlight != null) {
         // The bar length is the highlight length scaled by progress, e.g. 200 at 0.5 gives 100.
         this.screen.bar.setWidth((int)(this.screen.highlight.getLength() * this.screen.progress));
      }
   }
}
