package boot;

import java.util.ArrayList;

/**
 * The scene: the overlay that repaints dirty regions, and the list of running TimedActions that
 * BaseXlet.updateApplication steps once per frame of frameMillis milliseconds.
 */
public class Scene extends OverlayRenderer implements TimedActionQueue {
   public int frameMillis;
   public ArrayList actions = new ArrayList();
   public ArrayList pendingActions = new ArrayList();

   public Scene(int frameMillis) {
      this.frameMillis = frameMillis;
   }

   /**
    * A plain list: adding an action twice lists it twice, and remove takes out only the first
    * copy.
    */
   public final void add(TimedAction action) {
      this.actions.add(action);
   }

   public final void remove(TimedAction action) {
      this.actions.remove(action);
   }

   public final boolean contains(TimedAction action) {
      return this.actions.contains(action);
   }

   /**
    * Stops every running action, so each takes its sprites off the scene.
    */
   public final void clear() {
      // Each stop() must take its action out of actions, or this loop never ends.
      while (!this.actions.isEmpty()) {
         ((TimedAction) this.actions.get(0)).stop();
      }
   }
}
