package boot;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;

/**
 * A rectangle drawn on a LayerContainer. While active it is one of the container's layers; each
 * change of its look reports its bounds to the container for repainting.
 */
public abstract class OverlayElement implements DrawableLayer {
   protected LayerContainer container;
   protected int left;
   protected int top;
   protected int right;
   protected int bottom;
   protected boolean visible = false;
   private int opacity;
   private final int zOrder;

   public OverlayElement(LayerContainer container, int opacity, int zOrder) {
      this.container = container;
      this.opacity = opacity;
      this.zOrder = zOrder;
   }

   public final void invalidate() {
      if (this.visible) {
         this.container.invalidateArea(this.left, this.top, this.right, this.bottom);
      }
   }

   /**
    * Adds the element to its container and repaints it, or repaints its area and removes it.
    */
   public final void setActive(boolean active) {
      // Repeated calls with the same state do nothing, so the layer is never added or removed
      // twice.
      if (active == this.visible) {
         return;
      }

      if (active) {
         this.container.addLayer(this, this.zOrder);
         // Set before invalidate, which reports only while visible; removal reports first and
         // clears it after.
         this.visible = true;
         this.invalidate();
      } else {
         this.invalidate();
         this.visible = false;
         this.container.removeLayer(this);
      }
   }

   /**
    * Opacity in percent; 100 draws the element as it is.
    */
   public final void setOpacity(int opacity) {
      if (this.opacity != opacity) {
         this.opacity = opacity;
         this.invalidate();
      }
   }

   public final int getHeight() {
      return this.bottom - this.top;
   }

   public final boolean intersects(int left, int top, int right, int bottom) {
      // Strict comparisons: rectangles that only share an edge, e.g. right 10 against left 10, do
      // not intersect.
      return this.left < right && this.right > left && this.top < bottom && this.bottom > top;
   }

   public final void paint(Graphics2D g) {
      if (!this.visible || this.opacity <= 0) {
         return;
      }

      if (this.opacity >= 100) {
         this.paintContent(g);
      } else {
         Composite saved = g.getComposite();
         // Opacity 50 gives alpha 0.5.
         g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.opacity / 100.0F));
         this.paintContent(g);
         // Restored so later layers are not drawn with this alpha.
         g.setComposite(saved);
      }
   }

   public final int getZOrder() {
      return this.zOrder;
   }

   protected abstract void paintContent(Graphics2D g);
}
