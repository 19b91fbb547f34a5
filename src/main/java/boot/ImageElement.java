package boot;

/**
 * One positioned image of a card layout.
 */
public final class ImageElement {
   /**
    * Set by LayoutParser from src, already joined with the card's folder.
    */
   public String path;
   public int x;
   public int y;
}
