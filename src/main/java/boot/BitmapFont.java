package boot;

import java.awt.Graphics2D;

/**
 * Represents a font consisting of one glyph image and an array
 * to map character values to glyph positions.
 *
 */
public final class BitmapFont
{
    /**
     * One sheet image; each glyph index selects a source rectangle and an advance.
     */
    private ImageSprite   sheet;
    private int []        widths;
    private int           spaceWidth;
    private int           lineHeight;
    private int []        srcX;
    private int []        srcY;
    private String        chars;
    private int []        advances;
    private Kerning[]     kerning;
    private int           lineSpacing;
    
    /**
     * Class constructor.
     */
    public BitmapFont(ImageSprite img, int []cx, int []cw, int sw, String cmap, int []advances, Kerning[] kern)
    {
        // Single-row sheets: every source y is 0, and the glyph height and line spacing are the
        // sheet height.
        this(img, cx, new int[cw.length], cw, img.height, sw, cmap, advances, kern , img.height);
    }

    /**
     * Class constructor.
     */
    private BitmapFont(ImageSprite img, int []cx, int []cy, int []cw, int ch, int sw, String cmap, int []advances, Kerning[] kern, int lineSpacing)
    {
        sheet       = img;
        widths      = cw;
        spaceWidth  = sw;
        lineHeight  = ch;
        srcX        = cx;
        srcY        = cy;
        chars       = cmap;
        this.advances = advances;
        kerning     = kern;
        this.lineSpacing = lineSpacing;
    }

    /**
     * Draws a String.
     *
     * @param g the device context.
     * @param s the String to draw.
     * @param left the left coordinate.
     * @param top the top coordinate.
     */
    public final void
    drawString(Graphics2D g, String s, int left, int top)
    {        
        int length = s.length();
        
        int curX = left, curY = top;
        
        for (int i = 0; i < length; i++)
        {
            // gets the codepoint from the String.
            char cp = s.charAt(i);
            
            if (cp == '\n')
            {
                // A newline moves down by the line spacing and back to the left edge.
                curY += lineSpacing;
                curX = left;
            }
            else
            {
                // gets next codepoint, '\0' if the next codepoint does not exist.
                char nextCp = i < s.length() - 1 ? s.charAt(i + 1) : '\0';
                
                if (cp != ' ')
                {
                    // Characters missing from the map are not drawn and advance by 0.
                    int idx = chars.indexOf(cp);
                    
                    if (idx >= 0)
                    {
                        // draw the codepoint if it exists in map.
                        int width = widths[idx], srcXStart = srcX[idx], srcYStart = srcY[idx]; 
                        
                        sheet.draw(g, curX, curY, curX + width, curY + lineHeight, srcXStart, srcYStart, srcXStart + width, srcYStart + lineHeight);
                    }
                 }
                
                // The next character is passed so a kerning pair can override the plain advance.
                curX += kerningFor(cp, nextCp);
            }
        }
    }

    /**
     * Gets the kerning value for a pair of codepoints.
     *
     * @param cp <code>char</code>.
     * @param next next char, it is '\0' if char not exists.
     *
     * @return the kerning value.
     */
    private int
    kerningFor(char cp, char next)
    {
        // returns the space width, if codepoint is space.  
        if (cp == ' ') return spaceWidth;
        
        for (int i = 0; i < kerning.length; i++)
        {
            // ignores the other kern pairs.
            Kerning pair = kerning[i];
            
            // A kerning pair with adjust -1 cannot be told from "no match" and is skipped.
            int kv = pair.first == cp && pair.second == next ? pair.adjust : -1;
            
            // returns the kerning value if pair exists in the kerning table.
            if (kv != -1) return kv;
        }
        
        int idx = chars.indexOf(cp);
        
        // codepoint not exists, so return 0.
        if (idx == -1) return 0;
        
        // Uses the advance, unlike measureWidth, which uses the drawn width for the last
        // character.
        return advances[idx];
    }
    
    /**
     * Gets the line spacing.
     * 
     * @return the line spacing value.
     */
    public final int
    getLineSpacing()
    {
        return lineSpacing;
    }
    
    /**
     * Gets the height of the font.
     * 
     * @return the height value.
     */
    public final int
    getHeight()
    {
        return lineHeight;
    }
    
    //////////////////////////////////////////////////////////////////////
    
    /**
     * Measures the width of a string by adding all the appropriate
     * advance values together. It doesn't add pixel data.
     *
     * @param s the String.
     *
     * @return the width value.
     */
    public final int 
    measureWidth(String s)
    {
        int length = s.length();
        
        int width = 0;
        
        // Add kerning values for all codepoints except for last one.
        for (int i = 0; i < s.length() - 1; i++)
        {
            width += kerningFor(s.charAt(i), s.charAt(i + 1));
        }
        
        int last = s.length() - 1;
        
        if (last >= 0)
        {
            // Measure the width of last codepoint, which may not be kerned.
            char cp = s.charAt(s.length() - 1);
            
            int idx = cp == ' ' ? -2 : chars.indexOf(cp);
            
            // The last glyph adds its pixel width, not its advance; a trailing space adds the
            // space width.
            width += cp == ' ' ? spaceWidth : idx < 0 ? 0 : widths[idx];
        }
        
        return width;
    }
}
