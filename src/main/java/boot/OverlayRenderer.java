/*
 * Keeps an ordered list of drawable layers and a pool of dirty rectangles on a 1920x1080 screen.
 * invalidateArea merges or records damaged regions; paintDirtyRegions repaints each region into
 * the shared offscreen buffer and copies it to the screen, then empties the pool. Layers are held
 * sorted by z-order so lower orders paint first.
 */
package boot;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.util.ArrayList;

public class OverlayRenderer
  implements LayerContainer
{
  /**
   * Sorted by ascending z-order; equal orders keep insertion order.
   */
  private ArrayList layers = new ArrayList();
  /**
   * Its size field counts live regions; rectangles past size are spares for reuse.
   */
  private RectPool regions = new RectPool();
  private boolean dirty = false;
  
  public final void addLayer(DrawableLayer layer, int order)
  {
    // Inserts before the first layer with a greater z-order, e.g. orders [1,3,3,5] and a new 3 go
    // to index 3.
    layers.add(findInsertPoint(layers, order), layer);
  }
  
  
  public final void removeLayer(DrawableLayer layer)
  {
    layers.remove(layer);
  }
  
  
  /**
   * Returns false when nothing was dirty and true after a repaint.
   */
  public final boolean paintDirtyRegions()
  {
    if (regions.size == 0) {
      return false;
    }
    
    int regionCount = regions.size;
    for (int i = 0; i < regionCount; i++) {
      Rect dirtyArea = regions.get(i);
      
      // Each region is grown by one pixel per side and clamped to the screen, e.g. x 0 to 100
      // becomes 0 to 101.
      int drawX = Math.max(0, dirtyArea.x - 1);
      int drawRight = Math.min(1920, dirtyArea.right + 1);
      int drawY = Math.max(0, dirtyArea.y - 1);
      int drawBottom = Math.min(1080, dirtyArea.bottom + 1);
      int drawWidth = drawRight - drawX;
      int drawHeight = drawBottom - drawY;
      
      if (layers.size() == 0) {
        // With no layers the region is cleared on screen directly.
        Screen.clearRect(drawX, drawY, drawWidth, drawHeight);

      }
      else
      {
        // Shifts drawing so the region's top-left lands at the buffer origin, which the copy from
        // 0,0 below relies on.
        GraphicsState.translate(-drawX, -drawY);
        GraphicsState.graphics.setClip(drawX, drawY, drawWidth, drawHeight);
        
        Composite savedComposite = GraphicsState.graphics.getComposite();
        // Clears the region to transparent first so earlier buffer contents do not show through,
        // then restores the composite.
        GraphicsState.graphics.setComposite(AlphaComposite.Clear);
        GraphicsState.graphics.fillRect(drawX, drawY, drawWidth, drawHeight);
        GraphicsState.graphics.setComposite(savedComposite);
        
        GraphicsState.graphics.setComposite(AlphaComposite.SrcOver);
        
        for (int layerIdx = 0; layerIdx < layers.size(); layerIdx++) {
          DrawableLayer layer = (DrawableLayer)layers.get(layerIdx);
          
          // Only layers overlapping the expanded region paint; the clip keeps them inside it.
          if (layer.intersects(drawX, drawY, drawRight, drawBottom)) {
            layer.paint(GraphicsState.graphics);
          }
        }
        GraphicsState.resetComposite();
        
        GraphicsState.graphics.setClip(null);
        // Undoes the clip and translation so the next region starts from the same state.
        GraphicsState.translate(drawX, drawY);
        
        // The copy reads from 0,0 in the buffer, so a region larger than the buffer cannot be
        // copied.
        if ((drawWidth > GraphicsState.bufferWidth) || (drawHeight > GraphicsState.bufferHeight)) {
          throw new IllegalArgumentException("Attempting to draw area larger than buffer");
        }
        Screen.drawImage(GraphicsState.image, drawX, drawY, drawX + drawWidth, drawY + drawHeight, 0, 0, drawWidth, drawHeight);
      }
    }
    // Marks the pool empty while keeping the Rect objects for reuse.
    regions.size = 0;
    Screen.sync();
    
    return true;
  }
  
  private static int findInsertPoint(ArrayList drawables, int zOrder)
  {
    for (int i = 0; i < drawables.size(); i++) {
      if (((DrawableLayer)drawables.get(i)).getZOrder() > zOrder) {
        return i;
      }
    }
    return drawables.size();
  }
  
  public final void invalidateArea(int x, int y, int right, int bottom)
  {
    // Clamps the new area to the 1920x1080 screen before merging.
    int newLeft = Math.max(0, x);
    int newTop = Math.max(0, y);
    int newRight = Math.min(1920, right);
    int newBottom = Math.min(1080, bottom);
    
    // Merge into an existing region that lies within a 20 pixel margin
    int regionCount = regions.size;
    // Merges into the first stored region within 20 pixels, e.g. stored 0,0,100,100 and new
    // 110,0,150,50: left 110 minus 20 gives 90, under 100, so the stored one becomes 0,0,150,100.
    for (int i = 0; i < regionCount; i++) {
      Rect existingRect = regions.get(i);
      int overlapBottom = newBottom + 20;int overlapRight = newRight + 20;int overlapTop = newTop - 20;int overlapLeft = newLeft - 20;
      if ((existingRect.x < overlapRight) && (existingRect.right > overlapLeft) && (existingRect.y < overlapBottom) && (existingRect.bottom > overlapTop)) {
        existingRect.x = Math.min(existingRect.x, newLeft);
        existingRect.y = Math.min(existingRect.y, newTop);
        existingRect.right = Math.max(existingRect.right, newRight);
        existingRect.bottom = Math.max(existingRect.bottom, newBottom);
        return;
      }
    }
    
    // Grow the pool, keeping a few spare rectangles
    int required = regions.size + 1;
    // Grows when no spare slot remains at index size, e.g. size 3 with length 4 gives required 4
    // and a new length of 9, with fresh Rects in the new slots.
    if (regions.items.length <= required) {
      Rect[] grown = new Rect[required + 5];
      System.arraycopy(regions.items, 0, grown, 0, regions.items.length);
      for (int j = regions.items.length; j < grown.length; j++) {
        grown[j] = new Rect(0, 0, 0, 0);
      }
      regions.items = grown;
    }
    
    Rect rect = regions.items[regions.size];
    rect.x = newLeft;
    rect.y = newTop;
    rect.right = newRight;
    rect.bottom = newBottom;
    
    regions.size += 1;
  }
}
