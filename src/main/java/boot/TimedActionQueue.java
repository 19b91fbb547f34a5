/*
 * Extends LayerContainer with adding, removing and checking timed actions, plus a dirty-region
 * repaint that reports whether anything was drawn.
 */
package boot;

public abstract interface TimedActionQueue
  extends LayerContainer
{
  public abstract void add(TimedAction action);
  
  public abstract void remove(TimedAction action);
  
  public abstract boolean contains(TimedAction action);
  
  public abstract boolean paintDirtyRegions();
}
