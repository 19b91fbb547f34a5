/*
 * Overlay element that groups drawable layers, paints them in z-order and passes their invalidated
 * areas up to its container. offsetX and offsetY record the position given at construction. Both
 * painting and invalidation shift child coordinates by how far the panel has moved since then.
 */
package boot;

import java.awt.Graphics2D;
import java.util.ArrayList;

public final class LayeredPanel extends OverlayElement implements LayerContainer {
   private ArrayList children;
   private int offsetX;
   private int offsetY;

   public LayeredPanel(LayerContainer parent, int x, int y, int width, int height, int zOrder) {
      // The position, size and z-order arguments are ignored; the panel always covers 1920 by 1080
      // at the origin.
      this(parent, 0, 0, 1920, 1080, 100, 1);
   }

   private LayeredPanel(LayerContainer parent, int x, int y, int width, int height, int opacity, int zOrder) {
      super(parent, 100, zOrder);
      this.children = new ArrayList();
      this.left = x;
      this.top = y;
      this.right = x + width;
      this.bottom = y + height;
      this.offsetX = x;
      this.offsetY = y;
   }

   protected final void paintContent(Graphics2D g) {
      // With the public constructor the offsets are 0, so a panel later moved to left 50 draws its
      // children 50 pixels to the right.
      int offX = this.left - this.offsetX;
      int offY = this.top - this.offsetY;
      g.translate(offX, offY);
      int count = this.children.size();

      for (int i = 0; i < count; ++i) {
         ((DrawableLayer)this.children.get(i)).paint(g);
      }

      // Undoing the translation leaves the caller's Graphics as it was.
      g.translate(-offX, -offY);
   }

   // Keeps the children ordered by z-order.
   public final void addLayer(DrawableLayer layer, int zOrder) {
      // A new layer goes before the first child with a greater z-order, so equal z-orders keep the
      // order they were added in and the later one paints on top. Adding z 3 to children 1, 3, 5
      // places it after the existing 3.
      int insertPos = 0;
      int count = this.children.size();
      int j = 0;

      while (true) {
         if (j >= count) {
            insertPos = this.children.size();
            break;
         }

         if (((DrawableLayer)this.children.get(j)).getZOrder() > zOrder) {
            insertPos = j;
            break;
         }

         ++j;
      }

      this.children.add(insertPos, layer);
   }

   /**
    * Removes the layer.
    */
   public final void removeLayer(DrawableLayer layer) {
      this.children.remove(layer);
   }

   public final void invalidateArea(int x1, int y1, int x2, int y2) {
      if (!this.visible) return;
      int offX = this.left - this.offsetX;
      int offY = this.top - this.offsetY;
      this.container.invalidateArea(x1 + offX, y1 + offY, x2 + offX, y2 + offY);
   }
}
