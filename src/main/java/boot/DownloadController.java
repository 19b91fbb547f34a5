package boot;

import com.lormevio.bluray.fox.StartupXlet;

import org.bluray.system.RegisterAccess;

/**
 * Bootstrap callbacks that drive the startup xlet through onUpdaterTask codes: 0 result, 1 stop, 2
 * reset or cancel, 3 apply stage, 4 cleanup.
 */
public final class DownloadController extends BlurayController{
    private StartupXlet xlet;
    public BootstrapCard card;
    public ParsedConfig cardConfig;
    private long bytesRead = 0;

    public DownloadController(StartupXlet x){
        super(x);
        xlet = x;
    }

    public final HeaderImage getHeaderImage(){
        return session.createCardRepository().getHeaderImage();
    }

    public final void reportStatus() {
        // report title id to bdj
        int titleId = xlet.getTitleStartupId();
        // Register numbers are shared with the disc's other programs, so both sides must use the
        // same values.
        RegisterAccess.getInstance().setGPR(1891, titleId);

        // report loading animation id
        int activeAnimation = xlet.getLoadingAnimationId();
        RegisterAccess.getInstance().setGPR(1890, activeAnimation);
        session.start();
    }

    public final String getPermFilePath(){
        return BdEnvironment.getPermFilePath(xlet.getClass().getName());
    }

    public final void log(String msg) {
        DebugLog.getInstance().logMessage(msg);
    }

    public final void log(String msg, Throwable t){
        DebugLog.getInstance().logError(msg, t);
    }

    public final void log(Throwable t) {
        DebugLog.getInstance().logStackTrace(t);
    }

    public final void handleResult(BootstrapCard card, ParsedConfig config) {
        this.card = card;
        cardConfig = config;

        xlet.onUpdaterTask(0);
    }

    public final void onAborted() {
        xlet.onUpdaterTask(2);
    }

    public final void onUpToDate() {
        xlet.onUpdaterTask(1);
    }

    public final void onProgress(long bytes) {
        // -1 reports are skipped, and progress waits for card to be set by handleResult.
        if(bytes != -1 && card != null){
            bytesRead += bytes;
            // The running byte total is divided by the remaining bytes as the progress fraction, for
            // example 500 over 1000 gives 0.5.
            double p = (double)bytesRead/ card.getRemainingBytes();
            xlet.setAnimationProgress(p);
        }
    }

    public final void setState(int titleId) {
        // use the given title id, or the stored one when -1
        xlet.setTitleId(titleId == -1 ? BlurayController.getStoredTitleId() : titleId);
        xlet.onUpdaterTask(3);
    }

    public final void cleanup(){
        xlet.onUpdaterTask(4);
    }

    public final void onCancel(){
        xlet.onUpdaterTask(2);
    }

}
