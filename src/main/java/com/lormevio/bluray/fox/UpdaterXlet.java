package com.lormevio.bluray.fox;

import boot.BdEnvironment;
import boot.BdPlusXlet;
import boot.DebugLog;
import boot.FoxSidecarPlugin;
import boot.ImageCache;
import boot.PlayerFactory;
import boot.PlayerProvider;
import boot.ProductTier;
import boot.Studio;
import boot.UpdaterController;

import com.lormevio.bluray.sidecar.InteractiveTitleConfig;
import com.lormevio.bluray.sidecar.client.BasicSidecarClient;
import com.lormevio.bluray.sidecar.client.SimpleSidecarPlugin;

import java.awt.event.KeyEvent;

import org.bluray.system.RegisterAccess;
import org.bluray.ui.event.HRcEvent;

public class UpdaterXlet extends BdPlusXlet implements BasicSidecarClient {
    private UpdaterController updaterController = null;
    private SimpleSidecarPlugin sidecarPlugin;
    private PlayerFactory playerFactory;

    /**
     * Argument parsing runs first so logging is set up before anything else in the start sequence
     * writes to it.
     */
    protected final void onStart() {
        DebugLog.getInstance().logMessage("App parameters:");
        System.out.println("echo App parameters:");
        String[] argsArray = (String[]) this.getContext().getXletProperty("javax.tv.xlet.args");
        if (argsArray != null) {
            for (int i = 0; i < argsArray.length; i++) {
                DebugLog.getInstance().logMessage(argsArray[i]);
                System.out.println("echo:" + argsArray[i]);
                if (argsArray[i].startsWith("log:file")) {
                    DebugLog.setLogFilePrefix("upt");
                    DebugLog.createLogFile();
                }
                if (argsArray[i].startsWith("log:core")) {
                    DebugLog.initializeLogging();
                }
                if (argsArray[i].startsWith("log:bdlive")) {
                    DebugLog.enableBdLiveTrace();
                }
                // Any argument starting with "log" matches here, so every log:* option also turns
                // on debug output.
                if (argsArray[i].startsWith("log")) {
                    DebugLog.enableDebug();
                }
                if (argsArray[i].startsWith("log:screen")) {
                    DebugLog.showScreenLog(scene);
                }
            }
        }

        // In the simulator, general purpose registers 1888 to 1892 are preset before the
        // UpdaterController is built, so the task reads these values rather than whatever the player
        // holds.
        if (BdEnvironment.isSimulator()) {
            System.out.println("---------------------------------------------=Simulator Mode=---------------------------------------------");
            DebugLog.enableBdLiveTrace();
            RegisterAccess.getInstance().setGPR(1888, 0);
            RegisterAccess.getInstance().setGPR(1889, 8);
            RegisterAccess.getInstance().setGPR(1890, 100);
            RegisterAccess.getInstance().setGPR(1891, 666);
            RegisterAccess.getInstance().setGPR(1892, 16);

        }
        updaterController = new UpdaterController(this, scene);


        boolean pocketBluAvailable = false;
        // PocketBlu counts as available only when the register named by the POCKET_BLU code holds
        // exactly 1.
        if (RegisterAccess.getInstance().getGPR(ProductTier.POCKET_BLU.getCode()) == Integer.parseInt("1"))
            pocketBluAvailable = true;

        if (pocketBluAvailable) {
            sidecarPlugin = new FoxSidecarPlugin(this, getContext(), this, this, Studio.FOX.toString());
            // playerFactory is the factory created in createPlayer; the plugin is attached to it
            // before the client registers.
            playerFactory.plugin = sidecarPlugin;
            sidecarPlugin.registerClient();
        }
        // A fresh card image cache must be in place before the flow can show a card.
        updaterController.cardGraphics = new ImageCache();
        updaterController.createLoadingAnimation();
        // Abort the flow when the environment requires a ready status that is not there
        if (BdEnvironment.isConnectionRequired() && !updaterController.getConfig().isNetworkConnected()) {
            updaterController.session.abort();
            return;
        }
        // The initial step runs only when the abort path above did not return.
        updaterController.session.start();
    }


    /**
     * Teardown runs in a fixed order: the sidecar client is detached first, then the timer and
     * animation stop, then the key handler, card images, bootstrap flow and loading animation are
     * released.
     */
    public final void beforePlayerStop() {
        if (sidecarPlugin != null) {
            sidecarPlugin.removeClient();
        }
        updaterController.stopLoading();
        if (updaterController.keyHandler != null) {
            updaterController.keyHandler.release();
        }
        if (updaterController.cardGraphics != null) {
            updaterController.cardGraphics.releaseAll();
            updaterController.cardGraphics = null;
        }
        if (updaterController.keyHandler != null) {
            updaterController.keyHandler.release();
            updaterController.keyHandler = null;
        }
        if (updaterController.session != null) {
            updaterController.session.release();
            updaterController.session = null;
        }
        if (updaterController.loadingAnimation != null) {
            updaterController.loadingAnimation.cancel();
        }
        // loadingAnimation is cleared even when it was already null.
        updaterController.loadingAnimation = null;
        super.beforePlayerStop();
    }

    public final void afterPlayerStop() {
    }

    /**
     * Key events are dropped while there is no view.
     */
    public void keyPressed(KeyEvent event) {
        if (updaterController.keyHandler != null) {
            updaterController.keyHandler.handleKey(event);
        }
    }

    /**
     * The factory is kept so onStart can attach the sidecar plugin to it.
     */
    public final PlayerProvider createPlayer() {
        playerFactory = new PlayerFactory();
        return playerFactory;
    }

    public long[] getChapterMarks(int clip) {
        // An empty array is returned for every clip, so no chapter marks are reported.
        return new long[0];
    }

    public InteractiveTitleConfig[] getInteractiveTitleConfigs() {
        // Title id 65535 together with the key codes the application wants to receive
        InteractiveTitleConfig titleConfig = new InteractiveTitleConfig(
                65535,
                new int[]{
                        KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT,
                        KeyEvent.VK_ENTER,
                        HRcEvent.VK_FAST_FWD, HRcEvent.VK_REWIND, HRcEvent.VK_TRACK_NEXT, HRcEvent.VK_TRACK_PREV,
                        KeyEvent.VK_PAUSE, HRcEvent.VK_STILL_OFF, HRcEvent.VK_SECONDARY_AUDIO_ENABLE_DISABLE,
                        HRcEvent.VK_SECONDARY_VIDEO_ENABLE_DISABLE, HRcEvent.VK_PG_TEXTST_ENABLE_DISABLE
                }
        );
        // The single config covers every key the application handles.
        return new InteractiveTitleConfig[]{titleConfig};
    }
}
