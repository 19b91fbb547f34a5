package boot;

import java.awt.Image;
import java.io.File;
import java.util.Properties;
import java.util.StringTokenizer;

public final class ImageLoader extends LoadingAnimationTask {

    private MultiClipPlayer scene;
    private AnimationLoader config;
    private TimedActionQueue context;
    private LoadingAnimationProperties properties;

    public ImageLoader(TimedActionQueue context, LoadingAnimationProperties properties) {
        this.context = context;
        this.properties = properties;
    }

    /**
     * Builds the scene lazily, after waitForResult has loaded the frames. Calling it first would
     * find config null.
     */
    public final synchronized TimedAction getResult() {
        if (scene == null) {
            scene = new MultiClipPlayer(context, config.getFrames());
        }
        return scene;
    }

    public final synchronized void waitForResult() throws InterruptedException {
        AnimationLoader c = new AnimationLoader(properties);
        config = c;
        AnimationLoader loader = config;
        LoadingAnimationProperties animProps = (LoadingAnimationProperties) config.properties;
        String concatPath = "";
        String basedir = ((LoadingAnimationProperties) loader.properties).getProperty("basedir");
        if (basedir != null) {
            concatPath = basedir;
        }

        // The prefix is the BDMV/JAR VFS path plus each non-empty basedir segment. For example,
        // basedir "a//b/" gives ".../JAR/a/b/".
        StringBuffer prefixBuf = new StringBuffer(BdEnvironment.getVfsPath(new String[]{"BDMV", "JAR"}));
        prefixBuf.append(File.separator);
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
            animProps.imageCount = Integer.parseInt(animProps.getProperty("images"));
        }

        loader.images = new Image[animProps.imageCount];
        // Frames are keys image1..imageN. Each one is waited on so it is fully decoded before
        // regions load.
        for (int i = 0; i < loader.images.length; i++) {
            loader.images[i] = ImageUtil.loadImage(imagePrefix + File.separator + ((LoadingAnimationProperties) loader.properties).getProperty("image" + (i + 1)));
            ImageUtil.waitForImage(loader.images[i]);
        }
        config.loadRegions();
    }

    /**
     * Flushes only the frames that were loaded. It assumes waitForResult already created config.
     */
    public final void cancel() {
        AnimationLoader loader = config;
        if (loader.images != null) {
            for (int i = 0; i < loader.images.length; i++) {
                if (loader.images[i] != null) {
                    ImageUtil.flushImage(loader.images[i]);
                }
            }
        }
    }
}
