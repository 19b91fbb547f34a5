/*
 * Draws one rectangular frame of a larger image, offsetting source coordinates by the frame's
 * position within that image.
 */
package boot;

import java.awt.Graphics;
import java.awt.Image;

public final class ImageSprite
{
  private Image image;
  private int sourceX;
  private int sourceY;
  public int width;
  public int height;
  
  public ImageSprite(Image image)
  {
    // Uses the whole image from its top-left corner; AWT reports -1 for width or height not yet
    // known.
    this(image, "", 0, 0, image.getWidth(null), image.getHeight(null));
  }
  
  public ImageSprite(Image texture, String name, int posX, int posY, int frameWidth, int frameHeight) {
    image = texture;
    sourceX = posX;
    sourceY = posY;
    width = frameWidth;
    height = frameHeight;
  }
  
  public final void draw(Graphics g, int destX1, int destY1, int destX2, int destY2, int srcX1, int srcY1, int srcX2, int srcY2) {
    // Source coordinates are relative to the frame, e.g. sourceX 64 with srcX1 0 and srcX2 32
    // reads image columns 64 to 96.
    g.drawImage(image, destX1, destY1, destX2, destY2, srcX1 + sourceX, srcY1 + sourceY, srcX2 + sourceX, srcY2 + sourceY, null);
  }
}
