package boot;

/**
 * One sprite per frame, each at its own position and opacity; while active only the selected
 * frame is shown.
 */
public final class AnimatedSpriteSet {
   private final Pane[] frames;
   private int current = 0;
   private boolean active = false;

   public AnimatedSpriteSet(LayerContainer host, ImageSprite[] sprites, int[] x, int[] y, int[] alpha, int zOrder) {
      this.frames = new Pane[sprites.length];

      for (int i = 0; i < sprites.length; ++i) {
         this.frames[i] = new Pane(host, sprites[i], x[i], y[i], -1, -1, alpha[i], zOrder);
      }
   }

   /**
    * While inactive only the index is stored, and setActive(true) later shows that frame. The
    * index must be within the sprite count.
    */
   public final void selectFrame(int index) {
      if (index == this.current) {
         return;
      }

      if (this.active) {
         this.frames[this.current].setActive(false);
         this.frames[index].setActive(true);
      }

      this.current = index;
   }

   public final void setActive(boolean active) {
      this.active = active;
      this.frames[this.current].setActive(active);
   }
}
