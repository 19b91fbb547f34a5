package boot;

/**
 * Frame pulse that runs back and forth, plus an ambient glow that is re-revealed in width steps
 * between pulse rounds.
 */
public final class PulseAnimation extends TimedAction {
    private boolean rising = false;
    private AnimatedSpriteSet upperSteps;
    private AnimatedSpriteSet lowerSteps;
    private Pane overlayA;
    private Pane overlayB;

    private final int[] xOffsetsA = new int[]{865, 864, 864, 864, 863, 863, 862, 858, 854, 849, 845, 842, 838, 835, 832};
    private final int[] xOffsetsB = new int[]{1021, 1023, 1025, 1027, 1029, 1031, 1033, 1036, 1038, 1040, 1042, 1045, 1047, 1049, 1051};
    private final int[] yOffsetsA = new int[]{422, 421, 421, 420, 420, 420, 420, 419, 420, 420, 420, 420, 420, 420, 420};
    private final int[] yOffsetsB = new int[]{415, 416, 416, 416, 415, 416, 416, 419, 414, 416, 416, 416, 414, 414, 414};
    private final int[] alphas = new int[]{100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100};

    /**
     * Widths for the reveal in pixels, growing; the last entry is the full width.
     */
    private final int[] delays = new int[]{19, 35, 55, 67, 87, 102, 115, 128, 141, 154, 168, 175, 191, 209, 222, 238, 251};

    private int step = 0;
    private final int maxStep;
    private ClipContainer ambient;
    private boolean restarting = false;
    private int startTick = -1;
    private int delayIndex = 0;
    private int lastStopTick = 0;
    private int lastDelayTick = 0;

    public PulseAnimation(TimedActionQueue queue, ImageSprite[] upper, ImageSprite[] lower, ImageSprite glowA, ImageSprite glowB) {
        // Integer.MAX_VALUE as the duration keeps it running until stopped.
        super(queue, Integer.MAX_VALUE);

        upperSteps = new AnimatedSpriteSet(queue, upper, xOffsetsA, yOffsetsA, alphas, 120);

        lowerSteps = new AnimatedSpriteSet(queue, lower, xOffsetsB, yOffsetsB, alphas, 120);

        int aX = 834;
        int aY = 640;

        ambient = new ClipContainer(queue, aX, aY, glowA.width, glowA.height, 90);
        overlayA = new Pane(ambient, glowA, aX, aY, 100);
        overlayB = new Pane(queue, glowB, 860, 474, 100);
        // Highest frame index; step bounces between 0 and this.
        maxStep = upper.length -1;
    }

    public final void step(int tick) {
        // Frames move on only every other tick, halving the pulse rate.
        if((tick & 1) == 0){
            upperSteps.selectFrame(step);
            lowerSteps.selectFrame(step);

            if(rising){
                step --;
                if(step == 0)rising = false;
            }else{
                step ++;
                if(step == maxStep)rising = true;
            }
        }

        if(!restarting){
            // A new reveal begins once more than 72 ticks have passed since the last one ended.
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
                boolean firstFrame = (tick - startTick < 8 || tick - lastDelayTick < 7);
                if(!firstFrame){
                    if(delayIndex < delays.length){
                        ambient.setWidth(delays[delayIndex]);
                        lastDelayTick = tick;
                        delayIndex ++;
                        return;
                    }

                    // ambient glow complete, reset timing and restart pulses
                    startTick = -1;
                    lastDelayTick = 0;
                    delayIndex = 0;
                    restarting = false;
                    lastStopTick = tick;
                }
            }
        }
    }

    public final void onStart() {
        upperSteps.setActive(true);
        lowerSteps.setActive(true);
        // overlayA and ambient are made together, so one null check covers both.
        if(overlayA != null){
            overlayA.setActive(true);
            ambient.setActive(true);

            // display full ambient frame until first pulse completes
            ambient.setWidth(delays[delays.length - 1]);
        }
        if(overlayB != null) overlayB.setActive(true);
    }

    public final void onStop() {
        upperSteps.setActive(false);
        lowerSteps.setActive(false);
        if(overlayA != null) overlayA.setActive(false);
        if(overlayB != null) overlayB.setActive(false);
    }
}
