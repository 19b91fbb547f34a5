/*
 * Loads a loading animation described by properties and turns it into a looping animation on a
 * scene. waitForResult builds the image directory under the disc's BDMV/JAR path from an optional
 * basedir property. It loads and waits for each numbered image in turn, then loads the regions.
 * getResult wraps the frames into a FrameLoopAnimation once, and cancel flushes whatever images
 * were loaded.
 */
package boot;

import java.awt.Image;
import java.io.File;
import java.util.Properties;
import java.util.StringTokenizer;

public final class CustomLoadingAnimation extends LoadingAnimationTask {

    /**
     * Built on the first getResult and returned unchanged afterwards.
     */
    private FrameLoopAnimation animation;
    private AnimationLoader loader;
    private TimedActionQueue scene;
    private LoadingAnimationProperties properties;

    public CustomLoadingAnimation(TimedActionQueue scene, LoadingAnimationProperties properties) {
        this.scene = scene;
        this.properties = properties;
    }

    /**
     * Builds the animation lazily, after waitForResult has loaded the frames. Calling it first
     * would find loader null.
     */
    public final synchronized TimedAction getResult() {
        if (animation == null) {
            animation = new FrameLoopAnimation(scene, loader.getFrames());
        }
        return animation;
    }

    public final synchronized void waitForResult() throws InterruptedException {
        loader = new AnimationLoader(properties);
        LoadingAnimationProperties animProps = (LoadingAnimationProperties) loader.properties;
        // Stays empty without basedir, so the prefix is just the JAR path plus a separator.
        String concatPath = "";
        String basedir = loader.properties.getProperty("basedir");
        if (basedir != null) {
            concatPath = basedir;
        }

        StringBuffer prefixBuf = new StringBuffer(BdEnvironment.getVfsPath(new String[]{"BDMV", "JAR"}));
        prefixBuf.append(File.separator);
        // Splits basedir on "/" and rejoins it with the platform separator: "anim/en" gives JAR
        // path, separator, "anim", separator, "en", separator.
        StringTokenizer st = new StringTokenizer(concatPath, "/");
        while (st.hasMoreTokens()) {
            String dirSegment = st.nextToken();
            if (dirSegment.length() != 0) {
                prefixBuf.append(dirSegment).append(File.separator);
            }
        }
        String imagePrefix = prefixBuf.toString();

        // fall back to the image count from the properties when none has been set
        if (animProps.imageCount == 0) {
            // Integer.parseInt throws NumberFormatException if "images" is missing or not a
            // number.
            animProps.imageCount = Integer.parseInt(animProps.getProperty("images"));
        }

        loader.images = new Image[animProps.imageCount];
        for (int i = 0; i < loader.images.length; i++) {
            // Image keys are 1-based: slot 0 reads "image1".
            loader.images[i] = ImageUtil.loadImage(imagePrefix + File.separator + loader.properties.getProperty("image" + (i + 1)));
            // Each image is fully loaded before the next starts, so this call blocks until all
            // frames are ready.
            ImageUtil.waitForImage(loader.images[i]);
        }
        loader.loadRegions();
    }

    /**
     * Flushes only the frames that were loaded. It assumes waitForResult already created loader.
     */
    public final void cancel() {
        // Null checks cover an array only partly filled when loading stopped early.
        if (loader.images != null) {
            for (int i = 0; i < loader.images.length; i++) {
                if (loader.images[i] != null) {
                    ImageUtil.flushImage(loader.images[i]);
                }
            }
        }
    }
}
