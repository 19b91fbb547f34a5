package boot;

public final class MultiClipPlayer extends TimedAction {
    public MultiClipPlayer(TimedActionQueue host, LayoutEntry[] set) {
        // Integer.MAX_VALUE steps make the animation cycle for practical purposes indefinitely.
        super(host, Integer.MAX_VALUE);
        this.host = host;
        count = set.length;
        
        ImageSprite[] a = new ImageSprite[set.length];
        int[] b = new int[set.length];
        int[] c = new int[set.length];
        int[] d = new int[set.length];
        
        for (int i = 0; i < set.length; i++) {
            b[i] = set[i].x;
            c[i] = set[i].y;
            d[i] = 100;
            a[i] = set[i].sprite;
        }
        
        player = new AnimatedSpriteSet(this.host, a, b, c, d, 0);
    }
    
    /**
     * Wraps the step count onto the clip list. Example: with 3 clips, step 7 shows frame 1. The
     * set must not be empty.
     */
    public final void step(int done) {
        player.selectFrame(done % count);
    }
    
    public final void onStart() {
        player.setActive(true);
    }
    
    public final void onStop() {
        player.setActive(false);
    }
    
    private TimedActionQueue host;
    private AnimatedSpriteSet player;
    private int count;
}
