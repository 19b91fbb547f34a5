/*
 * Timed step that sets the bar width to the highlight length times the layout's progress,
 * truncated to an int. It skips the update while the bar or the highlight is null.
 */
package boot;

final class ProgressBarAction extends TimedAction {
   private final MenuLayout layout;

   public ProgressBarAction(MenuLayout layout, TimedActionQueue parentQueue, int duration) {
      super(parentQueue, duration);
      this.layout = layout;
   }

   public final void step(int currentStep) {
      if (this.layout.bar != null && this.layout.highlight != null) {
         this.layout.bar.setWidth((int)(this.layout.highlight.getLength() * this.layout.progress));
      }
   }
}
