package boot;

/**
 * The parent of overlay elements: keeps its DrawableLayer children ordered by z-order and is told
 * which areas need repainting.
 */
public interface RenderListener {
   void onEntry(DrawableLayer layer, int zOrder);

   void onExit(DrawableLayer layer);

   void onBounds(int left, int top, int right, int bottom);
}
