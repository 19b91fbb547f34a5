package boot;

import java.util.ArrayList;

/**
 * The scene: the overlay that repaints dirty regions, and the list of running TimedActions that
 * BaseXlet.updateApplication steps once per frame of frameMillis milliseconds.
 */
public class Scene extends OverlayRenderer implements TimedActionQueue {
   public int priority;
   public ArrayList listeners = new ArrayList();
   public ArrayList pendingListeners = new ArrayList();

   public Scene(int frameMillis) {
      this.priority = frameMillis;
   }

   public final void add(TimedAction action) {
      this.listeners.add(action);
   }

   public final void remove(TimedAction action) {
      this.listeners.remove(action);
   }

   public final boolean contains(TimedAction action) {
      return this.listeners.contains(action);
   }

   /**
    * Stops every running action, so each takes its sprites off the scene.
    */
   public final void clear() {
      while (!this.listeners.isEmpty()) {
         ((TimedAction) this.listeners.get(0)).stop();
      }
   }
}
