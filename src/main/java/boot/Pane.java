/*
 * Image element that draws a sprite scaled into a rectangle. A width or height of -1 means the
 * sprite's own size on that axis. computeMetrics turns position and size into the right and bottom
 * edges that painting and getLength use. The setters invalidate the old area before a change and
 * the new area after it, so both get repainted.
 */
package boot;

import java.awt.Graphics2D;

public class Pane extends OverlayElement {
    public Pane(LayerContainer container, ImageSprite icon, int x, int y, int layer) {
        // Uses alpha 100 and the sprite's natural size.
        this(container, icon, x, y, -1, -1, 100, layer);
    }
    
    public Pane(LayerContainer container, ImageSprite icon, int x, int y, int alpha, int layer) {
        this(container, icon, x, y, -1, -1, alpha, layer);
    }
    
    public Pane(LayerContainer container, ImageSprite icon, int x, int y, int width, int height, int alpha, int layer) {
        super(container, alpha, layer);
        this.source = icon;
        this.left = x;
        this.top = y;
        this.width = width;
        this.height = height;
        
        computeMetrics();
    }
    
    public final void setBounds(int x, int y, int width, int height) {
        // Unchanged bounds return early and skip the repaint.
        if ((left == x) && (top == y) && (this.width == width) && (this.height == height))
            return;
        
        invalidate();
        left = x;
        top = y;
        this.width = width;
        this.height = height;
        computeMetrics();
        invalidate();
    }
    
    public final void setSource(ImageSprite icon) {
        if (source == icon)
            return;
        
        invalidate();
        source = icon;
        computeMetrics();
        invalidate();
    }
    
    /**
     * The drawn width, right minus left.
     */
    public final int getLength() {
        return right - left;
    }
    
    protected final void paintContent(Graphics2D canvas) {
        int w = source.width;
        int h = source.height;
        
        // Maps the whole sprite, from 0,0 to its width and height, onto the element's rectangle,
        // stretching it when the sizes differ.
        source.draw(canvas, left, top, right, bottom, 0, 0, w, h);
    }
    
    private void computeMetrics() {
        // Example: left 10, width -1 and a 50-wide sprite give right 60; width 30 would give right
        // 40.
        if (width == -1) {
            right = left + source.width;
        } else {
            right = left + width;
        }
        
        if (height == -1) {
            bottom = top + source.height;
        } else {
            bottom = top + height;
        }
    }
    
    private ImageSprite source;
    private int width;
    private int height;
}
