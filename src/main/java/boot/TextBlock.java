/*
 * Paints one fixed string with a BitmapFont at a given position, with its bounds computed once in
 * the constructor from the font's measurements.
 */
package boot;

import java.awt.Graphics2D;

/**
 * A pane that draws text with a bitmap font.
 */
public final class TextBlock extends OverlayElement
{
    private BitmapFont font;
    private String     text;
    private int        lineCount;
    
    public TextBlock(LayerContainer listener, BitmapFont font, String text, int left, int top, int layer)
    {
        this(listener, font, text, left, top, 100, layer);
    }

    private TextBlock(LayerContainer listener, BitmapFont font, String text, int left, int top, int opacity, int layer)
    {
        super(listener, 100, layer);
        
        this.font = font;
        this.text = text;
        
        this.left = left;
        this.top  = top;
        
        // A text with n newlines has n+1 lines; for example, "a\nb" gives 2 lines and bottom = top
        // + height + lineSpacing.
        lineCount = 1;
        int length = text.length();
        for (int i = 0; i < length; i++)
            if (text.charAt(i) == '\n') ++lineCount;
        
        // measureWidth runs over the whole string, newlines included, so right comes from the
        // advances of every line added together.
        right = this.left + font.measureWidth(text);
        
        bottom = this.top + font.getHeight();
        if (lineCount > 1) bottom += font.getLineSpacing() * (lineCount - 1);
    }
    
    protected final void paintContent(Graphics2D g)
    {
        font.drawString(g, text, left, top);
    }
}
