/*
 * Three image slots, with a separate count that starts at zero.
 */
package boot;

public final class ButtonImages {
   public ImageElement[] items;
   public int count = 0;

   public ButtonImages() {
      this.items = new ImageElement[3];
   }
}
