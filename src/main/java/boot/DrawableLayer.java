/*
 * Contract for a drawable layer: a hit test against a rectangle, painting, and a z-order used to
 * sort layers.
 */
package boot;

import java.awt.Graphics2D;

public abstract interface DrawableLayer
{
  public abstract boolean intersects(int left, int top, int right, int bottom);
  
  public abstract void paint(Graphics2D graphics);
  
  public abstract int getZOrder();
}
