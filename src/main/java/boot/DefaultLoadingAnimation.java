/*
 * Wraps the built-in loading screen as a loading task. waitForResult creates the LoadingScreen
 * once and waits for its image on every call. It builds the PulseAnimation once, from fifteen left
 * frames, fifteen right frames, the text sprite and the logo sprite held as LoadingScreen statics.
 * getResult returns that animation, and cancel flushes the screen's image.
 */
package boot;

/**
 * Loads the loading screen frames and builds the pulse animation from them.
 */
public final class DefaultLoadingAnimation extends LoadingAnimationTask {

    /**
     * Null until the first waitForResult.
     */
    private PulseAnimation animation;
    private TimedActionQueue scene;
    private LoadingScreen loadingScreen;

    public DefaultLoadingAnimation(TimedActionQueue scene) {
        this.scene = scene;
    }

    /**
     * Returns null if waitForResult has not run.
     */
    public final synchronized TimedAction getResult() {
        return animation;
    }

    /**
     * Builds the screen and animation only once. A repeat call restarts the animation but reuses
     * the existing animation.
     */
    public final synchronized void waitForResult() throws InterruptedException {
        if (loadingScreen == null) {
            loadingScreen = new LoadingScreen();
        }
        // Waited on every call, before the animation reads the static sprites.
        loadingScreen.waitForImage();
        if (animation == null) {
           animation = new PulseAnimation(scene,
                   new ImageSprite[]{LoadingScreen.loadingFrame01L, LoadingScreen.loadingFrame02L, LoadingScreen.loadingFrame03L,
                           LoadingScreen.loadingFrame04L, LoadingScreen.loadingFrame05L, LoadingScreen.loadingFrame06L, LoadingScreen.loadingFrame07L,
                           LoadingScreen.loadingFrame08L, LoadingScreen.loadingFrame09L, LoadingScreen.loadingFrame10L, LoadingScreen.loadingFrame11L,
                           LoadingScreen.loadingFrame12L, LoadingScreen.loadingFrame13L, LoadingScreen.loadingFrame14L, LoadingScreen.loadingFrame15L},

                   new ImageSprite[]{LoadingScreen.loadingFrame01R, LoadingScreen.loadingFrame02R, LoadingScreen.loadingFrame03R,
                           LoadingScreen.loadingFrame04R, LoadingScreen.loadingFrame05R, LoadingScreen.loadingFrame06R, LoadingScreen.loadingFrame07R,
                           LoadingScreen.loadingFrame08R, LoadingScreen.loadingFrame09R, LoadingScreen.loadingFrame10R, LoadingScreen.loadingFrame11R,
                           LoadingScreen.loadingFrame12R, LoadingScreen.loadingFrame13R, LoadingScreen.loadingFrame14R, LoadingScreen.loadingFrame15R},
                   LoadingScreen.loadingTextSprite,
                   LoadingScreen.logoSprite);
        }
    }

    /**
     * Needs waitForResult first; before that loadingScreen is null.
     */
    public final void cancel() {
        loadingScreen.flushImage();
    }
}
