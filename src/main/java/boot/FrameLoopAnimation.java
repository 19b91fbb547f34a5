/*
 * Wraps the given frames in an AnimatedSpriteSet on the host, each frame at its own position with
 * opacity 100 and z-order 0. Each step shows the frame at position modulo the frame count, and
 * start and stop show or hide the selected frame.
 */
package boot;

public final class FrameLoopAnimation extends TimedAction {
    public FrameLoopAnimation(TimedActionQueue host, LayoutEntry[] frames) {
        super(host, Integer.MAX_VALUE);
        this.host = host;
        count = frames.length;
        
        ImageSprite[] sprites = new ImageSprite[frames.length];
        int[] x = new int[frames.length];
        int[] y = new int[frames.length];
        int[] alpha = new int[frames.length];
        
        for (int i = 0; i < frames.length; i++) {
            x[i] = frames[i].x;
            y[i] = frames[i].y;
            alpha[i] = 100;
            sprites[i] = frames[i].sprite;
        }
        
        spriteSet = new AnimatedSpriteSet(this.host, sprites, x, y, alpha, 0);
    }
    
    public final void step(int position) {
        // With three frames, positions 0 to 4 show frames 0, 1, 2, 0, 1. count is the divisor
        // here, so the frames passed in must not be empty.
        spriteSet.selectFrame(position % count);
    }
    
    public final void onStart() {
        spriteSet.setActive(true);
    }
    
    public final void onStop() {
        spriteSet.setActive(false);
    }
    
    private TimedActionQueue host;
    private AnimatedSpriteSet spriteSet;
    private int count;
}
