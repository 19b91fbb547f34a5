package boot;

/**
 * The parent of overlay elements: keeps its DrawableLayer children ordered by z-order and is told
 * which areas need repainting.
 */
public interface LayerContainer {
   void addLayer(DrawableLayer layer, int zOrder);

   void removeLayer(DrawableLayer layer);

   /**
    * Edges as in OverlayElement, where height is bottom minus top.
    */
   void invalidateArea(int left, int top, int right, int bottom);
}
