/*
 * Animates two sprite sets that step through their frames back and forth. At intervals it also
 * collapses a clip over the text sprite and widens it again in steps. step drives all of this from
 * the tick value, while onStart and onStop switch the sprite sets and panes on and off.
 */
package boot;

public final class PulseAnimation extends TimedAction {
    /**
     * True while the frame index is counting down toward 0.
     */
    private boolean rising = false;
    private AnimatedSpriteSet leftFrames;
    private AnimatedSpriteSet rightFrames;
    private Pane textPane;
    private Pane logoPane;

    private final int[] leftX = new int[]{865, 864, 864, 864, 863, 863, 862, 858, 854, 849, 845, 842, 838, 835, 832};
    private final int[] rightX = new int[]{1021, 1023, 1025, 1027, 1029, 1031, 1033, 1036, 1038, 1040, 1042, 1045, 1047, 1049, 1051};
    private final int[] leftY = new int[]{422, 421, 421, 420, 420, 420, 420, 419, 420, 420, 420, 420, 420, 420, 420};
    private final int[] rightY = new int[]{415, 416, 416, 416, 415, 416, 416, 419, 414, 416, 416, 416, 414, 414, 414};
    private final int[] alphas = new int[]{100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100};

    /**
     * Widths given to ambient one per reveal step; the last one is also the width shown from
     * onStart.
     */
    private final int[] revealWidths = new int[]{19, 35, 55, 67, 87, 102, 115, 128, 141, 154, 168, 175, 191, 209, 222, 238, 251};

    private int step = 0;
    private final int maxStep;
    private ClipContainer ambient;
    private boolean restarting = false;
    /**
     * -1 means the current glow cycle has not yet collapsed the clip.
     */
    private int startTick = -1;
    private int revealIndex = 0;
    private int lastStopTick = 0;
    private int lastRevealTick = 0;

    public PulseAnimation(TimedActionQueue queue, ImageSprite[] left, ImageSprite[] right, ImageSprite textSprite, ImageSprite logoSprite) {
        super(queue, Integer.MAX_VALUE);

        leftFrames = new AnimatedSpriteSet(queue, left, leftX, leftY, alphas, 120);

        rightFrames = new AnimatedSpriteSet(queue, right, rightX, rightY, alphas, 120);

        int textX = 834;
        int textY = 640;

        ambient = new ClipContainer(queue, textX, textY, textSprite.width, textSprite.height, 90);
        textPane = new Pane(ambient, textSprite, textX, textY, 100);
        logoPane = new Pane(queue, logoSprite, 860, 474, 100);
        maxStep = left.length -1;
    }

    public final void step(int tick) {
        // Frames change on even ticks only, and the frame is chosen before step moves. With 15
        // frames, maxStep is 14, so step runs 0 to 14 and back: 28 frame changes over 56 ticks.
        if((tick & 1) == 0){
            leftFrames.selectFrame(step);
            rightFrames.selectFrame(step);

            if(rising){
                step --;
                if(step == 0)rising = false;
            }else{
                step ++;
                if(step == maxStep)rising = true;
            }
        }

        if(!restarting){
            // A glow cycle begins once more than 72 ticks have passed since the last one ended;
            // with lastStopTick 0 that is tick 73.
            if(tick - lastStopTick > 72){
                restarting = true;
            }
        }else{
            if(startTick < 0){
                // turn off ambient glow
                ambient.setWidth(0);
                startTick = tick;
                return;
            }else{
                // wait a bit, then begin gradually revealing ambient glow
                boolean waiting = (tick - startTick < 8 || tick - lastRevealTick < 7);
                if(!waiting){
                    if(revealIndex < revealWidths.length){
                        ambient.setWidth(revealWidths[revealIndex]);
                        lastRevealTick = tick;
                        revealIndex ++;
                        return;
                    }

                    // ambient glow complete, reset timing and restart pulses
                    startTick = -1;
                    lastRevealTick = 0;
                    revealIndex = 0;
                    restarting = false;
                    // The next 72-tick pause is counted from the end of this cycle.
                    lastStopTick = tick;
                }
            }
        }
    }

    public final void onStart() {
        leftFrames.setActive(true);
        rightFrames.setActive(true);
        // textPane and ambient are made together, so one null check covers both.
        if(textPane != null){
            textPane.setActive(true);
            ambient.setActive(true);

            // display full ambient frame until first pulse completes
            ambient.setWidth(revealWidths[revealWidths.length - 1]);
        }
        if(logoPane != null) logoPane.setActive(true);
    }

    public final void onStop() {
        leftFrames.setActive(false);
        rightFrames.setActive(false);
        if(textPane != null) textPane.setActive(false);
        if(logoPane != null) logoPane.setActive(false);
    }
}
