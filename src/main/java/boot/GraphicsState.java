/*
 * Static slots for one shared image, its Graphics2D and buffer size; both helpers act on graphics,
 * so it must be assigned first.
 */
package boot;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;

public final class GraphicsState {
    public static Image image;
    public static Graphics2D graphics;
    public static int bufferWidth;
    public static int bufferHeight;

    public static void resetComposite() {
        graphics.setComposite(AlphaComposite.Src);
    }

    public static void translate(int x, int y){
        graphics.translate(x, y);
    }

}
