package boot;

/**
 * Reusable dirty rectangles; size counts those in use and OverlayRenderer grows items itself.
 */
final class RectPool {
   int size = 0;
   Rect[] items = new Rect[0];

   final Rect get(int index) {
      // index is checked only against the array's length, not against size.
      return this.items[index];
   }
}
