/*
 * Pairs an image sprite with the x and y position where it is placed.
 */
package boot;

public final class LayoutEntry {
   ImageSprite sprite;
   int x;
   int y;

   public LayoutEntry(ImageSprite sprite, int x, int y) {
      this.sprite = sprite;
      this.x = x;
      this.y = y;
   }
}
