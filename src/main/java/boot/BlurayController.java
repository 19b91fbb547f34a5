/*
 * Base for the boot flow's controller. It owns the current BootstrapController session, built with
 * the MVComm object looked up for the xlet context, and acts as that session's download callback.
 * Subclasses supply logging, progress, state changes and result handling. This class lazily builds
 * the settings and forwards download completion, errors and update starts to the session.
 */
package boot;

import com.lormevio.bluray.msg.MessageQueue;
import com.macrovision.bdplus.MVComm;

import org.bluray.system.RegisterAccess;

public abstract class BlurayController implements BootstrapContext, DownloadCallback {
    
    public BootstrapController session = null;
    
    private ContentInfo settings;

    public AppXlet context;

    public BlurayController(AppXlet context) {
        this.context = context;
        this.session =
            new BootstrapController(this, MVComm.lookup(this.context.getContext()));
    }

    public abstract void onProgress(long progress);

    public abstract void onCancel();

    public abstract void log(String message);

    public abstract void log(String message, Throwable error);

    public abstract void log(Throwable error);

    public final DownloadCallback getCallbacks() {
        return this;
    }

    /**
     * Built once from the xlet context as AbstractSettings and reused on every later call.
     */
    public final ContentInfo getConfig() {
        if (this.settings == null) {
            this.settings = new AbstractSettings(this.context.getContext());
        }
        return this.settings;
    }

    public abstract void setState(int state);

    /**
     * This leaves session null, so onUpdateCheck, onComplete and onError must not run until a new
     * session is assigned.
     */
    public final void setStage(int stage) {
        this.session.release();
        this.session = null;
        setState(stage);
    }

    public abstract void handleResult(BootstrapCard card,
        ParsedConfig config);

    public String getPermFilePath() {
        // Class.toString gives "class a.b.C". The simple name "C" follows the last dot and the
        // package "a.b" lies between the space and that dot, so the result is "a/b/bluray.C.perm".
        String fullName = this.context.getClass().toString();
        String name = fullName.substring(fullName.lastIndexOf(".") + 1, fullName.length());

        String home =
            fullName.substring(fullName.indexOf(" ") + 1, fullName.lastIndexOf("."));
        return home.replace('.', '/') + "/bluray." + name + ".perm";
    }

    public abstract void onAborted();

    public abstract void onUpToDate();

    public abstract void cleanup();

    /**
     * Starts the download of the update package.
     */
    public final void onUpdateCheck() {
        this.session.startUpdate();
    }

    /**
     * Becomes false after setStage and stays false until a new session is assigned.
     */
    public final boolean isReady() {
        return this.session != null;
    }

    public final String getHostFile() {
        return BdEnvironment.getVfsPath(new String[]{"BDMV", "JAR", "88888", "host.prf"});
    }

    /**
     * The title stored for later titles by DownloadController.reportStatus (GPR 1891).
     */
    public static int getStoredTitleId() {
        return RegisterAccess.getInstance().getGPR(1891);
    }

    public final MessageQueue getMessageQueue() {
        return this.context;
    }

    public final void onComplete() {
        log("DownloadListener:: onDownloadComplete!");
        this.session.performVfsUpdate();
    }

    public final void onError(Exception e) {
        log(e);
        // Errors are logged and then turned into the session's try-again card.
        this.session.presentTryAgainCard();
    }
}
