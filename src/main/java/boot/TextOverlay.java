/*
 * One-line text element whose right and bottom edges come from the font's metrics for the current
 * string. The top edge is the box's top, while drawing uses a baseline one ascent lower. setText
 * invalidates both the old and the new extent, so a shorter or longer string repaints correctly.
 */
package boot;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

public final class TextOverlay extends OverlayElement {
    public TextOverlay(LayerContainer host, Font fontIn, Color colorIn, String text, int left, int top, int layer) {
        this(host, fontIn, colorIn, text, left, top, 100, 10);
    }
    
    private TextOverlay(LayerContainer host, Font fontIn, Color colorIn, String text, int left, int top, int opacity, int layer) {
        super(host, 100, layer);
        this.font = fontIn;
        this.color = colorIn;
        this.text = text;
        this.left = left;
        this.top = top;
        
        computeMetrics();
    }
    
    public final void setText(String text) {
        // The same text returns early and skips the repaint.
        if (this.text.equals(text))
            return;
        
        invalidate();
        this.text = text;
        computeMetrics();
        invalidate();
    }
    
    protected final void paintContent(Graphics2D canvas) {
        canvas.setColor(color);
        canvas.setFont(font);
        // drawString places text on its baseline, not its top, hence the ascent offset.
        canvas.drawString(text, left, baseline);
    }
    
    private void computeMetrics() {
        // Example: top 100 with an ascent of 20 puts the baseline at y 120.
        baseline = top + Screen.ascent(font);
        
        right = left + Screen.stringWidth(font, text);
        
        bottom = top + Screen.lineHeight(font);
    }
    
    private Font font;
    private Color color;
    public String text;
    private int baseline;
}
