/*
 * Acts as the updater's context: it shows result cards, runs the loading animation, tracks
 * download progress and leaves for a title once the flow ends. Each callback maps to a code
 * handled by dispatchTask: 0 shows a card, 1 and 3 jump to the stored title, 2 logs failure and
 * jumps, and 4 checks a pending VFS revert before starting the update check. The controller is
 * also a timer Action: cleanup schedules it so execute later starts the loading animation. Only
 * one KeyHandler is live at a time, and setDisplay releases the old one before installing the
 * next.
 */
package boot;

public final class UpdaterController extends BlurayController
  implements Action
{
  private BdPlusXlet host;
  private StartupProperties settings;
  private LoadingAnimationProperties loadingAnimationProperties;
  private BootstrapCard card;
  private ParsedConfig cardConfig;
  public TimedActionQueue scene;
  public ImageCache cardGraphics;
  public LoadingAnimationTask loadingAnimation = null;
  
  public KeyHandler keyHandler;
  /**
   * Running byte total across onProgress calls; nothing here resets it.
   */
  private long bytesRead = 0L;
  
  public UpdaterController(BdPlusXlet host, TimedActionQueue scene)
  {
    super(host);
    this.host = host;
    this.scene = scene;
    settings = new StartupProperties();
    try {
      // Failure to load the startup settings is only logged; the object is still used with
      // whatever it holds.
      settings.loadFromDirectory(BdEnvironment.getVfsPath(new String[] { "BDMV", "JAR", "88888" }));
    } catch (Exception e) {
      DebugLog.getInstance().logStackTrace(e);
    }
    // The animation properties are loaded only when a custom loading animation is configured;
    // createLoadingAnimation creates them lazily otherwise.
    if (hasLoadingAnimation()) {
      loadingAnimationProperties = new LoadingAnimationProperties();
      loadingAnimationProperties.loadProperties(BdEnvironment.getVfsPath(new String[] { "BDMV", "JAR", "88888" }));
    }
  }
  
  public final void createLoadingAnimation() {
    // Only one loading animation is ever created; later calls do nothing.
    if (loadingAnimation == null) {
      if (hasLoadingAnimation()) {
        if (loadingAnimationProperties == null) {
          loadingAnimationProperties = new LoadingAnimationProperties();
        }
        loadingAnimation = new CustomLoadingAnimation(scene, loadingAnimationProperties);
      }
      else {
        loadingAnimation = new DefaultLoadingAnimation(scene);
      }
      try {
        // Waits for the animation object to be ready before getResult() is used by stopLoading or
        // execute.
        loadingAnimation.waitForResult();
      } catch (InterruptedException e) {
        DebugLog.getInstance().logStackTrace(e);
      }
    }
  }
  
  private boolean hasLoadingAnimation() {
    return settings.isCustomLoadingAnimationUsed(false);
  }
  
  public final void stopLoading() {
    // Cancels a pending timer run of execute() so the animation does not restart.
    host.cancelTimer(this);
    if (loadingAnimation != null) {
      loadingAnimation.getResult().stop();
    }
  }
  
  public final String getPermFilePath() {
    return BdEnvironment.getPermFilePath(host.getClass().getName());
  }
  
  public final void log(String message)
  {
    DebugLog.getInstance().logMessage(message);
  }
  
  public final void log(String message, Throwable error)
  {
    DebugLog.getInstance().logError(message, error);
  }
  
  public final void log(Throwable error)
  {
    DebugLog.getInstance().logStackTrace(error);
  }
  
  public final void handleResult(BootstrapCard card, ParsedConfig config)
  {
    // Stops the timer and the loading animation before a card replaces the display.
    stopLoading();
    this.card = card;
    cardConfig = config;
    // Code 0 builds the card's layout and installs its key handler.
    dispatchTask(0);
  }
  
  public final void onAborted()
  {
    dispatchTask(2);
  }
  
  public final void onUpToDate()
  {
    dispatchTask(1);
  }
  
  public final void onCancel()
  {
    dispatchTask(2);
  }
  
  public final void onProgress(long bytesReceived)
  {
    // -1 is ignored, as is any progress before a card is shown.
    if ((bytesReceived == -1L) || (card == null)) {
      return;
    }
    
    bytesRead += bytesReceived;
    
    // Progress is cumulative bytes over the card's remaining bytes, e.g. 500 over 1000 gives 0.5.
    double speed = (double) bytesRead / card.getRemainingBytes();
    if (keyHandler != null) {
      keyHandler.setProgress(speed);
    }
  }
  
  public final void setState(int stage)
  {
    // The stage is not read; every call jumps to the stored title.
    dispatchTask(3);
  }
  
  public final void cleanup()
  {
    // The timer runs execute() after 1000 ms to start the loading animation while the update check
    // proceeds.
    host.scheduleTimer(1000L, this);
    dispatchTask(4);
  }
  
  private void dispatchTask(int code) {
    switch (code)
    {
    case 1:
    case 3:
      setDisplay(null);
      PlayerController.jumpTitle(BlurayController.getStoredTitleId());
      return;
    case 0:
      // When a VFS revert is still pending, control jumps to title 88 instead of showing the card.
      if (isRevertPending()) {
        DebugLog.getInstance().logMessage("Error: Revert VFS was unsuccessful. Jumping back to Bootstrap.");
        PlayerController.jumpTitle(88);
        return; }
      if (getHeaderImage() != null) {
        cardGraphics.loadUrl(getHeaderImage().url); }
      // If any layout image fails to load, the flow ends through the failure code 2.
      if (!BdEnvironment.loadLayoutImages(cardGraphics, session)) {
        DebugLog.getInstance().logMessage("Unable to load all card graphics. Exiting.");
        dispatchTask(2);
        return; }
      MenuLayout renderer = new MenuLayout(scene, cardGraphics, cardConfig, getHeaderImage(), card);
      // A background id of -1 means the handler creates no background playlist loop.
      KeyHandler display = new KeyHandler(host, card, renderer, settings.getBackgroundId(-1));
      stopLoading();
      setDisplay(display);
      return;
    case 2:
      setDisplay(null);
      DebugLog.getInstance().logMessage("updater update failed.");
      PlayerController.jumpTitle(BlurayController.getStoredTitleId());
      return;
    case 4:
      if (isRevertPending()) {
        DebugLog.getInstance().logMessage("Error: Revert VFS was unsuccessful. Jumping back to Bootstrap.");
        PlayerController.jumpTitle(88);
      }
      else {
        onUpdateCheck(); }
      return;
    }
    DebugLog.getInstance().logMessage(new StringBuffer().append("Unexpected updater task response: ").append(code).toString());
  }
  
  private boolean isRevertPending()
  {
    // Any revert status other than "0" counts as pending.
    return getConfig().getRevertStatus().equals("0") ? false : true;
  }
  
  private void setDisplay(KeyHandler handler)
  {
    // The previous handler is paused and released first so its layout leaves the screen and drops
    // its references.
    if (keyHandler != null) {
      keyHandler.pause();
      keyHandler.release();
      keyHandler = null;
    }
    if (handler != null) {
      stopLoading();
      keyHandler = handler;
      // Starts the background loop or highlights the current selection.
      keyHandler.refresh();
    }
  }
  
  private HeaderImage getHeaderImage() {
    return session.createCardRepository().getHeaderImage();
  }
  
  /**
   * Runs as the scheduled timer action and does nothing until an animation has been created.
   */
  public final void execute() {
    if (loadingAnimation != null) {
      loadingAnimation.getResult().start();
    }
  }
}
