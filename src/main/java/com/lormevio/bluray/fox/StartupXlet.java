/*
 * Runs the startup sequence of a Blu-ray title. It loads startup properties from the disc's
 * virtual file system, applies register resets and stops on region or parental limits. It then
 * picks a pre-UI task and moves through a boot stage and an updater stage before jumping to a
 * title or resuming. onTimeout receives an id for each stage event: -5 for the autostart mark,
 * then the last pre-UI playlist id, then the last post-UI playlist id. A stage's task runs when
 * both its event has fired and the task has been chosen: onTimeout covers the case where the task
 * came first, and runPendingTask covers the case where the event came first. Most startup
 * properties are read once and cached in value/loaded pairs on the property holder, and
 * beforePlayerStop releases everything built along the way.
 */
package com.lormevio.bluray.fox;

import boot.Action;
import boot.BaseXlet;
import boot.BdEnvironment;
import boot.HeaderImage;
import boot.DebugLog;
import boot.DebugSettings;
import boot.PlaylistChainItem;
import boot.DeviceIdentity;
import boot.TitleHandoffRegisters;
import boot.DiscProperties;
import boot.DoAuthTask;
import boot.DownloadController;
import boot.FeatureAvailability;
import boot.FeatureAvailabilityStatus;
import boot.FoxSidecarPlugin;
import boot.HttpHeaders;
import boot.ImageCache;
import boot.CustomLoadingAnimation;
import boot.ImageUtil;
import boot.ItemChain;
import boot.KeyHandler;
import boot.Scene;
import boot.LoadingAnimationProperties;
import boot.HostFileReader;
import boot.ParentalIcon;
import boot.PlayerController;
import boot.PlayerFactory;
import boot.PlayerProvider;
import boot.PlaybackHandler;
import boot.ProgressHandler;
import boot.PostFaCallback;
import boot.PsrCheckMessage;
import boot.ReportTask;
import boot.DefaultLoadingAnimation;
import boot.ResumeChecker;
import boot.ResumeTask;
import boot.RetryTask;
import boot.RestartTask;
import boot.Screen;
import boot.ShowErrorTask;
import boot.ShowBootCardTask;
import boot.StartupProperties;
import boot.PreUiStage;
import boot.PostFeatureCheckStage;
import boot.RegionStopStage;
import boot.ParentalStopStage;
import boot.StateListener;
import boot.TaskRunner;
import boot.Studio;
import boot.TitleConfigParser;
import boot.AutostartMarker;
import boot.LoadingAnimationTask;
import boot.EnterPostUiTask;

import com.lormevio.bluray.sidecar.InteractiveTitleConfig;
import com.lormevio.bluray.sidecar.client.BasicSidecarClient;
import com.lormevio.bluray.sidecar.client.SimpleSidecarPlugin;
import com.macrovision.bdplus.MVComm;

import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.bluray.system.RegisterAccess;
import org.bluray.ui.event.HRcEvent;

public class StartupXlet extends BaseXlet implements Action, BasicSidecarClient {
   /**
    * Created in initXlet with this xlet and its context; every lifecycle method forwards to it
    * after the base class, and runStartupSequence asks it whether authentication is needed.
    */
   private MVComm mvComm;
   /**
    * Chosen by runStartupSequence and run once the -5 event has fired.
    */
   private Runnable preUiTask = null;
   /**
    * Set by onBootloaderTask or exitStartup; runs once the last pre-UI playlist event has fired.
    */
   private Runnable bootTask = null;
   /**
    * Set by onUpdaterTask or exitStartup; runs once the last post-UI playlist event has fired.
    */
   private Runnable updaterTask = null;
   /**
    * Holds one extra task that runs right after the pre-UI or boot task and is then cleared;
    * onUpdaterRequest sets it when post-UI entry must wait.
    */
   private Runnable pendingTask = null;
   /**
    * These flags record that a stage's event has already fired, so a task chosen later can run at
    * once from runPendingTask.
    */
   private boolean preUiDone = false;
   private boolean bootDone = false;
   private boolean updaterDone = false;
   /**
    * -1 means not loaded yet, -3 means an empty pre-UI list, and any other value is the list's
    * last id; postUiLastId works the same way but uses -4 for an empty list.
    */
   private int preUiLastId = -1;
   private int postUiLastId = -1;
   /**
    * -1 means unset, in which case getTitleStartupId derives the title from the properties
    * instead.
    */
   private int titleId = -1;
   /**
    * Set to PostFeatureCheckStage by the alternate paths; task classes read it through
    * getAlternateTask.
    */
   private Runnable alternateTask;
   private FeatureAvailability featureAvailability;
   private StartupProperties startupConfig;
   private DiscProperties settings;
   private LoadingAnimationProperties loadingAnimationProperties;
   private TitleConfigParser titleConfig;
   private ImageCache imageCache;
   private ItemChain itemChain;
   /**
    * Caches the ResumeChecker answer so the check runs at most once per instance.
    */
   private boolean resumeChecked = false;
   private boolean resumeResult;
   private ProgressHandler bootCore;
   private DownloadController updaterCore;
   private KeyHandler keyHandler;
   /**
    * Either a custom or a default animation, chosen from the properties; set to null by
    * disposeLoadingAnimation.
    */
   private LoadingAnimationTask loadingAnimation = null;
   private TaskRunner taskScheduler;
   private PlayerFactory playerFactory;
   private SimpleSidecarPlugin sidecarPlugin;
   /**
    * Default used when no matching key exists; the zero-length result maps the last id to -3 (or
    * -4 for post-UI).
    */
   private static final int[] emptyPreUiIds = new int[0];
   private static final int[] emptyPostUiIds = new int[0];

   public void initXlet(XletContext context) throws XletStateChangeException {
      super.initXlet(context);
      // The timer starts before MVComm is initialised, so the logged times cover its setup.
      DebugLog.getInstance().startTimer();
      this.mvComm = MVComm.initXlet(this, context);
   }

   public void startXlet() throws XletStateChangeException {
      // startupConfig and itemChain are both set before super.startXlet runs;
      // createAutostartListener reads both, so they must exist before it is called.
      this.startupConfig = new StartupProperties();

      try {
         // A failed load is only logged, and each later lookup then falls back to the default it
         // passes.
         this.startupConfig.loadFromDirectory(BdEnvironment.getVfsPath(new String[]{"BDMV", "JAR", "88888"}));
      } catch (Exception e) {
         DebugLog.getInstance().logStackTrace(e);
      }

      // Animation properties are loaded here only when the custom animation is enabled;
      // createLoadingAnimation builds an empty set if one is still missing.
      if (this.hasLoadingAnimation()) {
         this.loadingAnimationProperties = new LoadingAnimationProperties();
         this.loadingAnimationProperties.loadProperties(BdEnvironment.getVfsPath(new String[]{"BDMV", "JAR", "88888"}));
      }

      this.itemChain = new ItemChain(this);
      super.startXlet();
      this.mvComm.startXlet();
   }

   public void pauseXlet() {
      super.pauseXlet();
      this.mvComm.pauseXlet();
   }

   public void destroyXlet(boolean unconditional) throws XletStateChangeException {
      super.destroyXlet(unconditional);
      this.mvComm.destroyXlet(unconditional);
   }

   @Override
   protected final boolean shouldInitLogging() {
      return false;
   }

   @Override
   protected final boolean isAutostartMode() {
      // Autostart mode is on unless the disc.unbound setting is enabled.
      return !this.getSettings().isEnabled("disc.unbound");
   }

   @Override
   public final StateListener createAutostartListener() {
      StartupProperties props = this.startupConfig;
      // Read once and kept. With the default count of 2, the marker waits for 2 marks and reports
      // id -5, which onTimeout treats as the pre-UI event.
      if (!props.autostartMarkCount.loaded) {
         props.autostartMarkCount.value = Integer.parseInt(props.getProperty("playlist.autostart.mark.count", String.valueOf(2)));
         props.autostartMarkCount.loaded = true;
      }

      return new AutostartMarker(-5, props.autostartMarkCount.value, this.itemChain);
   }

   @Override
   public final void onStart() {
      // Prefix checks overlap. "log:core" also matches "log", so it starts logging and enables
      // debug; "log:screen" shows the screen log and also enables debug.
      try {
         DebugLog.getInstance().logMessage("App parameters:");
         System.out.println("echo App parameters:");
         String[] args = (String[])this.getContext().getXletProperty("javax.tv.xlet.args");
         if (args != null) {

            for(int ix = 0; ix < args.length; ++ix) {
               DebugLog.getInstance().logMessage(args[ix]);
               System.out.println("echo:" + args[ix]);
               if (args[ix].startsWith("log:core")) {
                  DebugLog.initializeLogging();
               }

               if (args[ix].startsWith("log:bdlive")) {
                  DebugLog.enableBdLiveTrace();
               }

               if (args[ix].startsWith("log")) {
                  DebugLog.enableDebug();
               }

               if (args[ix].startsWith("log:screen")) {
                  DebugLog.showScreenLog(this.scene);
               }

               if (args[ix].startsWith("log:file")) {
                  DebugLog.createLogFile();
               }
            }
         }

         // The simulator gets the same logging as passing both log:core and log:bdlive.
         if (BdEnvironment.isSimulator()) {
            System.out.println("---------------------------------------------=Simulator Mode=---------------------------------------------");
            DebugLog.enableBdLiveTrace();
            DebugLog.enableDebug();
            DebugLog.initializeLogging();
         }
      } catch (Throwable ex) {
         // Any failure while reading arguments is logged and startup carries on.
         DebugLog.getInstance().logError("Exception handling xlet parameters.", ex);
      }

      // The image cache and the animation must exist before checkPlayItemAutostart. That method
      // can reach onTimeout(-5) with no task chosen yet, and the timer it schedules runs execute,
      // which starts the animation.
      this.imageCache = new ImageCache();
      this.createLoadingAnimation();
      this.checkPlayItemAutostart();
      this.taskScheduler = new TaskRunner(this);
      // The scheduler thread is started before the check message is posted, and startLoadingTask
      // later queues work on it.
      this.taskScheduler.start();
      this.postMessage(new PsrCheckMessage(this));
   }

   @Override
   public final void beforePlayerStop() {
      // Each resource is released and set to null, so the lazy getters would build new ones.
      // releaseAll then calls afterPlayerStop, which finds the cache and the animation already
      // gone.
      if (this.sidecarPlugin != null) {
         this.sidecarPlugin.removeClient();
         this.sidecarPlugin.close();
         this.sidecarPlugin = null;
      }

      if (this.imageCache != null) {
         this.imageCache.releaseAll();
         this.imageCache = null;
      }

      if (this.featureAvailability != null) {
         this.featureAvailability.clear();
         this.featureAvailability = null;
      }

      if (this.keyHandler != null) {
         this.keyHandler.release();
         this.keyHandler = null;
      }

      if (this.bootCore != null) {
         if (this.bootCore.session != null) {
            this.bootCore.session.release();
         }

         this.bootCore = null;
      }

      if (this.updaterCore != null) {
         if (this.updaterCore.session != null) {
            this.updaterCore.session.release();
         }

         this.updaterCore = null;
      }

      this.disposeLoadingAnimation();
      this.releaseAll();
      super.beforePlayerStop();
   }

   @Override
   public final void afterPlayerStop() {
      // Unlike beforePlayerStop, this keeps the cache object and only empties it.
      if (this.imageCache != null) {
         this.imageCache.releaseAll();
      }

      this.disposeLoadingAnimation();
      super.afterPlayerStop();
   }

   @Override
   public void keyPressed(KeyEvent e) {
      // Keys are dropped while no handler is set, for example between setKeyHandler(null) and the
      // next handler.
      if (this.keyHandler != null) {
         this.keyHandler.handleKey(e);
      }
   }

   public final void onTimeout(int id) {
      // Example: with pre-UI ids {10, 12}, the last id is 12, so event -5 runs preUiTask and event
      // 12 runs bootTask. The id -5 is tested first.
      if (id == -5) {
         this.preUiDone = true;
         // The timeout came before the task was chosen: the flag keeps the event for
         // runPendingTask, and in one second execute shows the loading animation meanwhile.
         if (this.preUiTask == null) {
            super.scheduleTimer(1000L, this);
         } else {
            this.preUiTask.run();
            if (this.pendingTask != null) {
               this.pendingTask.run();
               this.pendingTask = null;
            }
         }
      } else if (id == this.getPreUiLastId()) {
         // A pending task, such as EnterPostUiTask, runs right after the boot task.
         this.bootDone = true;
         if (this.bootTask == null) {
            super.scheduleTimer(1000L, this);
         } else {
            this.bootTask.run();
            if (this.pendingTask != null) {
               this.pendingTask.run();
               this.pendingTask = null;
            }
         }
      } else if (id == this.getPostUiLastId()) {
         // The updater branch has no pending-task follow-up.
         this.updaterDone = true;
         if (this.updaterTask != null) {
            this.updaterTask.run();
         } else {
            super.scheduleTimer(1000L, this);
         }
      }
   }

   /**
    * Called right after a stage's task has been chosen. The task runs now only if its event has
    * already fired; otherwise onTimeout runs it when the event comes.
    */
   private void runPendingTask(int id) {
      if (id == -5) {
         if (this.preUiDone) {
            this.preUiTask.run();
            if (this.pendingTask != null) {
               this.pendingTask.run();
               this.pendingTask = null;
            }
         }
      } else if (id == this.getPreUiLastId()) {
         if (this.bootDone) {
            this.bootTask.run();
            if (this.pendingTask != null) {
               this.pendingTask.run();
               this.pendingTask = null;
            }
         }
      } else if (id == this.getPostUiLastId() && this.updaterDone) {
         this.updaterTask.run();
      }
   }

   /**
    * Decides whether the autostart mark counts as reached already, so the pre-UI stage need not
    * wait for the -5 timeout. Outside autostart mode it is always treated as reached.
    */
   private void checkPlayItemAutostart() {
      // Once preUiDone is set, later calls do nothing, so runStartupSequence can call this several
      // times.
      if (!this.preUiDone) {
         boolean check;
         if (!this.isAutostartMode()) {
            check = true;
         } else {
            // Example: with the default count of 2, the check passes once PSR 7 is at least 1.
            int current = RegisterAccess.getInstance().getPSR(7);
            DebugLog.getInstance().logMessage("Current Video PlayItem: " + current);
            StartupProperties props = this.startupConfig;
            if (!props.autostartPlayItemCount.loaded) {
               props.autostartPlayItemCount.value = Integer.parseInt(props.getProperty("playlist.autostart.playitem.count", String.valueOf(2)));
               props.autostartPlayItemCount.loaded = true;
            }

            check = current >= props.autostartPlayItemCount.value - 1;
         }

         // A result of false leaves the flag cleared, so the -5 timeout decides later.
         this.preUiDone = check;
         if (this.preUiDone) {
            this.onTimeout(-5);
         }
      }
   }

   /**
    * Sets the disc registers, then picks the pre-UI task: RegionStopStage if the player's region
    * is not allowed, ParentalStopStage if the parental level is not met, DoAuthTask if MVComm needs
    * authentication, else PreUiStage.
    */
   public final void runStartupSequence() {
      StartupXlet xlet = this;
      // The check runs before, during and after the choice, so a mark reached while registers are
      // being set is still seen.
      this.checkPlayItemAutostart();
      // Order matters: registers are cleared, then the reset file's values are applied, then GPR
      // 1889 is written last, so the file cannot leave a different value there.
      TitleHandoffRegisters.clearRegisters();
      loadGprResetFile();
      RegisterAccess.getInstance().setGPR(1889, 0);
      TitleHandoffRegisters.setLoadingAnimationRegister(xlet);
      // A region stop ends the sequence here, with no parental or authentication check.
      if (!BdEnvironment.isRegionAllowed(this.getAllowedRegions())) {
         xlet.preUiTask = new RegionStopStage(xlet);
         xlet.runPendingTask(-5);
      } else {
         int level;
         resolveLevel: {
            // rental discs may define their own parental level
            if (xlet.getTitleConfig().getRentalStatus() == 2) {
               StartupProperties props = xlet.startupConfig;
               if (!props.rentalParentalLevel.loaded) {
                  props.rentalParentalLevel.value = props.getIntProperty("parental.rental", -1);
                  props.rentalParentalLevel.loaded = true;
               }

               int id;
               if ((id = props.rentalParentalLevel.value) != -1) {
                  level = id;
                  break resolveLevel;
               }
            }

            StartupProperties props = xlet.startupConfig;
            if (!props.parentalLevel.loaded) {
               props.parentalLevel.value = props.getIntProperty("parental", -1);
               props.parentalLevel.loaded = true;
            }

            // Stays -1 when neither the rental key nor the general key is set, and -1 is what
            // reaches meetsMinimumLevel.
            level = props.parentalLevel.value;
         }

         if (!BdEnvironment.meetsMinimumLevel(level)) {
            xlet.preUiTask = new ParentalStopStage(xlet);
            xlet.runPendingTask(-5);
         } else {
            xlet.checkPlayItemAutostart();
            // MVComm is consulted unless the properties disable it, with false as the default.
            if (!xlet.startupConfig.isMvcommDisabled(false) && xlet.mvComm.isAuthRequired()) {
               xlet.preUiTask = new DoAuthTask(xlet);
            } else {
               xlet.preUiTask = new PreUiStage(xlet);
               // This is the same condition under which onPreUiReady continues to the boot stage,
               // so the bootstrap session starts early only when that stage will follow.
               if (BdEnvironment.isBdLiveProfile() && !xlet.getBootCore().getConfig().isUpdateDisabled()) {
                  xlet.getBootCore().session.start();
               }
            }

            xlet.runPendingTask(-5);
            xlet.checkPlayItemAutostart();
         }
      }
   }

   public final void startAlternateTitle() {
      DebugLog.getInstance().logMessage("==========================Alternate Startup Title Initialization==========================");
      // Both events are marked as fired, so any boot or pre-UI task chosen afterwards through
      // runPendingTask runs at once.
      this.preUiDone = true;
      this.bootDone = true;
      this.stopAnimation();
      this.alternateTask = new PostFeatureCheckStage(this);
      // The PostFaCallback is queued on the task runner, so onStart must have run first.
      this.startLoadingTask();
   }

   /**
    * Each key's text after its first dot is the register number, and its value is the register
    * value. Example: "gpr.100=5" sets GPR 100 to 5. A parse error stops the loop; registers
    * already set keep their values.
    */
   private static void loadGprResetFile() {
      FileInputStream in = null;

      try {
         File file;
         if ((file = new File(BdEnvironment.getVfsPath(new String[]{"BDMV", "JAR", "88888", "customGPRReset.properties"}))).exists()) {
            Properties props = new Properties();
            in = new FileInputStream(file);
            props.load(in);
            Enumeration enumeration = props.propertyNames();

            while(enumeration.hasMoreElements()) {
               String gprPair = (String)enumeration.nextElement();
               int val = Integer.parseInt(props.getProperty(gprPair));
               int gpr = Integer.parseInt(gprPair.substring(gprPair.indexOf(".") + 1));
               RegisterAccess.getInstance().setGPR(gpr, val);
            }
         }
      } catch (Throwable e) {
         DebugLog.getInstance().logError("Unable to load gprReset file", e);
      } finally {
         // The stream is closed even when loading or parsing failed; a close failure is only
         // logged.
         try {
            if (in != null) {
               in.close();
            }
         } catch (Exception e) {
            DebugLog.getInstance().logException(e);
         }

      }

   }

   private void releaseAll() {
      // Order: the cache and animation are released first, then graphics, then the player
      // controller, then the screen.
      this.afterPlayerStop();
      BaseXlet.disposeGraphics();
      PlayerController.terminate();
      Screen.destroy();
   }

   public final void onPreUiReady() {
      // -3 means the pre-UI list is empty, and in that case the loading animation keeps running.
      if (this.getPreUiLastId() != -3) {
         DebugLog.getInstance().logMessage("preUI playlist is not empty, so stoping the loading animation");
         this.stopLoading();
      }

      // The chain gets the pre-UI items plus -3; loading the list here also fixes preUiLastId.
      this.itemChain.setItems(this.toPlaylistItems(this.loadPreUiPlaylist()), -3);
      // The boot stage continues only on the other profile with the bootstrap update check
      // enabled. In every other case startup exits at once.
      if (!BdEnvironment.isBdLiveProfile() || this.getBootCore().getConfig().isUpdateDisabled()) {
         DebugLog.getInstance().logMessage("profile 1 OR bootstrap is disabled. exiting via SMX");
         this.exitStartup();
      }

   }

   public final void onBootloaderTask(int type) {
      // 0 loads the header image and card graphics, then queues the boot card; 1 takes the
      // alternate path; 2 exits startup; 3 shows an error. Cases 1 to 3 drop the key handler
      // first.
      switch(type) {
      case 0:
         if (this.getBootCore().getHeaderImage() != null) {
            HeaderImage headerImage = this.getBootCore().getHeaderImage();
            this.imageCache.loadUrl(headerImage.url);
         }

         // If any card graphic fails to load, the boot stage is completed without a boot task, so
         // ShowBootCardTask never runs.
         if (!BdEnvironment.loadLayoutImages(this.imageCache, this.getBootCore().session)) {
            DebugLog.getInstance().logMessage("Unable to load all card graphics. Exiting.");
            this.bootCore.onAborted();
            return;
         }

         this.bootTask = new ShowBootCardTask(this);
         // The boot card shows now only if the last pre-UI playlist event has already fired.
         this.runPendingTask(this.getPreUiLastId());
         break;
      case 1:
         this.setKeyHandler(null);
         this.alternateTask = new PostFeatureCheckStage(this);
         this.startLoadingTask();
         break;
      case 2:
         this.setKeyHandler(null);
         // The scene is cleared so nothing from the boot card stays on screen before the exit or
         // the error.
         super.scene.clear();
         DebugLog.getInstance().logMessage("bootloader update failed. exiting via SMX");
         this.exitStartup();
         break;
      case 3:
         this.setKeyHandler(null);
         super.scene.clear();
         this.bootTask = new ShowErrorTask(this);
         this.runPendingTask(this.getPreUiLastId());
         break;
      default:
         DebugLog.getInstance().logMessage("Unexpected bootloader task resopnse: " + type);
      }

   }

   private void startLoadingTask() {
      PostFaCallback task = new PostFaCallback(this);
      this.taskScheduler.enqueue(task);
   }

   public final void onUpdaterRequest() {
      // Feature registers are applied before the flags are read.
      this.getFeatureAvailability().applyGprs();
      FeatureAvailabilityStatus feature;
      if ((feature = this.getFeatureAvailability().getFeature("PocketBlu")) != null && feature.isAvailable()){
         // The plugin gets this xlet in several roles and is handed to the player factory, so
         // createPlayer must already have run.
         this.sidecarPlugin = new FoxSidecarPlugin(this, this.getContext(), this, this, Studio.FOX.toString());
         this.playerFactory.plugin = this.sidecarPlugin;
         this.sidecarPlugin.registerClient();
      }

      if ((feature = this.getFeatureAvailability().getFeature("PreRoll")) != null && feature.isAvailable() && !this.hasResumeAvailable()) {
         DebugLog.getInstance().logMessage("preroll is available and resume is not present, so making updater request");
         // Post-UI starts at once only when both the pre-UI and boot events have fired; otherwise
         // EnterPostUiTask runs right after whichever of those tasks runs last.
         if (this.preUiDone && this.bootDone) {
            this.enterPostUi();
         } else {
            this.pendingTask = new EnterPostUiTask(this);
         }

         // The status is reported whether post-UI started now or was deferred.
         this.getUpdaterCore().reportStatus();
      } else {
         DebugLog.getInstance().logMessage("Preroll is not available, or we have valid resume data. exiting via SMX");
         this.exitStartup();
      }

   }

   public final void onUpdaterTask(int type) {
      // 0 restarts, 1 reports, 2 exits, 3 shows an error and 4 only triggers an update check. Only
      // cases 0, 1 and 3 set an updater task, and those wait for the last post-UI event.
      switch(type) {
      case 0:
         this.updaterTask = new RestartTask(this);
         this.runPendingTask(this.getPostUiLastId());
         break;
      case 1:
         this.setKeyHandler(null);
         this.updaterTask = new ReportTask(this);
         this.runPendingTask(this.getPostUiLastId());
         break;
      case 2:
         this.setKeyHandler(null);
         DebugLog.getInstance().logMessage("updater update failed. exiting via SMX");
         this.exitStartup();
         break;
      case 3:
         this.setKeyHandler(null);
         this.updaterTask = new ShowErrorTask(this);
         this.runPendingTask(this.getPostUiLastId());
         break;
      case 4:
         this.getUpdaterCore().onUpdateCheck();
         break;
      default:
         DebugLog.getInstance().logMessage("Unexpected updater task resopnse: " + type);
      }

   }

   private void exitStartup() {
      DebugLog.getInstance().logMessage("Exiting startup via smx");
      // With resume data, only the boot task is set. Without it, both tasks retry, so whichever of
      // the two events comes next also retries.
      if (this.hasResumeAvailable()) {
         DebugLog.getInstance().logMessage("resume check passed! resuming menu");
         this.bootTask = new ResumeTask(this);
         this.runPendingTask(this.getPreUiLastId());
      } else {
         DebugLog.getInstance().logMessage("resume check failed. Continuing with opening sequence");
         this.bootTask = new RetryTask(this);
         this.updaterTask = new RetryTask(this);
         this.runPendingTask(this.getPreUiLastId());
      }
   }

   private boolean hasResumeAvailable() {
      if (!this.resumeChecked) {
         // The result is cached and never rechecked, even after beforePlayerStop.
         this.resumeResult = new ResumeChecker(this).isResumable();
         this.resumeChecked = true;
      }

      return this.resumeResult;
   }

   public final void enterPostUi() {
      // -4 means the post-UI list is empty, and in that case the loading animation keeps running.
      if (this.getPostUiLastId() != -4) {
         DebugLog.getInstance().logMessage("postUI playlist is not empty, so stoping the loading animation");
         this.stopLoading();
      }

      this.itemChain.setItems(this.toPlaylistItems(this.loadPostUiPlaylist()), -4);
   }

   public final void playRegionStopCard() {
      // Item 0 is the region card and item 1 the parental card; the animation is stopped before
      // the card plays.
      PlaybackHandler task = this.createStopCardTask(0);
      this.stopLoading();
      task.task.execute();
   }

   public final void playParentalStopCard() {
      PlaybackHandler task = this.createStopCardTask(1);
      this.stopLoading();
      task.task.execute();
   }

   private PlaybackHandler createStopCardTask(int item) {
      ParentalIcon card = new ParentalIcon(this, super.scene, item, BdEnvironment.normalizeLanguageCode(DeviceIdentity.getMenuLanguage()));
      StartupProperties props = this.startupConfig;
      // Read once, with a default of 95.
      if (!props.stopCardPlaylistId.loaded) {
         props.stopCardPlaylistId.value = props.getIntProperty("playlist.stopcard.id", 95);
         props.stopCardPlaylistId.loaded = true;
      }

      // The card plays on that playlist through PlaybackHandler.
      return new PlaybackHandler(this, card, props.stopCardPlaylistId.value);
   }

   public final int getBackgroundPlaylistId() {
      // Returns -1 when the property is not set.
      return this.startupConfig.getBackgroundId(-1);
   }

   private PlaylistChainItem[] toPlaylistItems(int[] ids) {
      // One chain item per id, in the same order; an empty list gives an empty array.
      PlaylistChainItem[] items = new PlaylistChainItem[ids.length];

      for(int ix = 0; ix < items.length; ++ix) {
         items[ix] = new PlaylistChainItem(ids[ix], this.itemChain);
      }

      return items;
   }

   public final void setKeyHandler(KeyHandler handler) {
      // The old handler is paused and released before the new one is refreshed; passing null only
      // clears the handler.
      if (this.keyHandler != null) {
         this.keyHandler.pause();
         this.keyHandler.release();
         this.keyHandler = null;
      }

      if (handler != null) {
         this.keyHandler = handler;
         this.keyHandler.refresh();
      }
   }

   public final void setAnimationProgress(double pct) {
      // Progress is dropped while no handler is set.
      if (this.keyHandler != null) {
         this.keyHandler.setProgress(pct);
      }
   }

   /**
    * Created lazily on first use; beforePlayerStop drops it so a later call builds a new one.
    */
   public final ProgressHandler getBootCore() {
      if (this.bootCore == null) {
         this.bootCore = new ProgressHandler(this);
      }

      return this.bootCore;
   }

   public final DownloadController getUpdaterCore() {
      // Created lazily like the boot core and dropped in beforePlayerStop.
      if (this.updaterCore == null) {
         this.updaterCore = new DownloadController(this);
      }

      return this.updaterCore;
   }

   public final FeatureAvailability getFeatureAvailability() {
      // The first host from the boot core's host file is combined with the boot config's headers;
      // a failed read passes null for the host.
      if (this.featureAvailability == null) {
         HttpHeaders headers = this.getBootCore().getConfig().getHeaders();
         this.featureAvailability = new FeatureAvailability(this.readPrf(), headers);
      }

      return this.featureAvailability;
   }

   private String readPrf() {
      String prf = null;

      try {
         prf = new HostFileReader(this.getBootCore().getHostFile()).readFirstHost();
      } catch (Exception e) {
         DebugLog.getInstance().logError("unable to read prf", e);
      }

      return prf;
   }

   public final DiscProperties getSettings() {
      if (this.settings == null) {
         // Built from the default disc properties on first use and kept afterwards.
         this.settings = new DiscProperties(DiscProperties.createDefaultProperties());
      }

      return this.settings;
   }

   public final TitleConfigParser getTitleConfig() {
      if (this.titleConfig == null) {
         this.titleConfig = new TitleConfigParser();
      }

      return this.titleConfig;
   }

   /**
    * Blocks until the image has finished loading, so the cache never holds a partly loaded image.
    * Needs imageCache, which exists only between onStart and beforePlayerStop.
    */
   public final Image loadCachedImage(String path) {
      if (!this.imageCache.containsKey(path)) {
         Image target = ImageUtil.loadImage(path);
         ImageUtil.waitForImage(target);
         this.imageCache.put(path, target);
      }

      return this.imageCache.getImage(path);
   }

   public final int getAllowedRegions() {
      // Returns -1 when the property is not set.
      return this.startupConfig.getRegions(-1);
   }

   private int[] loadPreUiPlaylist() {
      StartupProperties props = this.startupConfig;
      if (!props.preUiPlaylistIds.loaded) {
         // Ids are looked up under the key suffixes BdEnvironment supplies and cached. Example:
         // ids {20, 21, 22} make 22 the last id.
         props.preUiPlaylistIds.value = props.getIntArrayByKeySuffix("playlist.preui.id", BdEnvironment.getKeySuffixes(), emptyPreUiIds);
         props.preUiPlaylistIds.loaded = true;
      }

      int[] ids;
      if ((ids = props.preUiPlaylistIds.value).length > 0) {
         this.preUiLastId = ids[ids.length - 1];
      } else {
         this.preUiLastId = -3;
      }

      return ids;
   }

   private int getPreUiLastId() {
      // -1 means nothing is loaded yet, so the first call loads the list; both onTimeout and
      // runPendingTask compare against this value.
      if (this.preUiLastId == -1) {
         this.loadPreUiPlaylist();
      }

      return this.preUiLastId;
   }

   private int[] loadPostUiPlaylist() {
      StartupProperties props = this.startupConfig;
      if (!props.postUiPlaylistIds.loaded) {
         props.postUiPlaylistIds.value = props.getIntArrayByKeySuffix("playlist.postui.id", BdEnvironment.getKeySuffixes(), emptyPostUiIds);
         props.postUiPlaylistIds.loaded = true;
      }

      int[] ids;
      if ((ids = props.postUiPlaylistIds.value).length > 0) {
         this.postUiLastId = ids[ids.length - 1];
      } else {
         this.postUiLastId = -4;
      }

      return ids;
   }

   private int getPostUiLastId() {
      // Same lazy load as the pre-UI list, with -4 marking an empty list.
      if (this.postUiLastId == -1) {
         this.loadPostUiPlaylist();
      }

      return this.postUiLastId;
   }

   public final int getTitleStartupId() {
      // Order of choice: the resume title (default 0), then the rental post-startup title when the
      // disc is a rental and the key is set, then the post-startup title (default -1). An id set
      // through setTitleId overrides all three.
      if (this.titleId == -1) {
         if (this.hasResumeAvailable()) {
            StartupProperties props = this.startupConfig;
            if (!props.resumeTitle.loaded) {
               props.resumeTitle.value = props.getIntProperty("title.resume", 0);
               props.resumeTitle.loaded = true;
            }

            return props.resumeTitle.value;
         }

         if (this.getTitleConfig().getRentalStatus() == 2) {
            StartupProperties props = this.startupConfig;
            if (!props.rentalPostStartupTitle.loaded) {
               props.rentalPostStartupTitle.value = props.getIntProperty("title.postStartup.rental", -1);
               props.rentalPostStartupTitle.loaded = true;
            }

            int rental;
            if ((rental = props.rentalPostStartupTitle.value) != -1) {
               return rental;
            }
         }

         StartupProperties props = this.startupConfig;
         if (!props.postStartupTitle.loaded) {
            props.postStartupTitle.value = props.getIntProperty("title.postStartup", -1);
            props.postStartupTitle.loaded = true;
         }

         return props.postStartupTitle.value;
      } else {
         return this.titleId;
      }
   }

   public final int getLoadingAnimationId() {
      // Rental status 2 selects 63; any other status selects 64.
      return this.getTitleConfig().getRentalStatus() == 2 ? 63 : 64;
   }

   public final void setTitleId(int id) {
      this.titleId = id;
   }

   public final void selectTitle(int chapter) {
      // The animation is stopped before the jump, so it does not draw over the next title.
      this.stopLoading();
      PlayerController.jumpTitle(chapter);
   }

   private boolean hasLoadingAnimation() {
      return this.startupConfig.isCustomLoadingAnimationUsed(false);
   }

   private void stopAnimation() {
      // Player playback is stopped, then the loading animation starts if one exists; execute and
      // startAlternateTitle use this.
      PlayerController.stop();
      if (this.loadingAnimation != null) {
         this.loadingAnimation.getResult().start();
      }

   }

   public final void stopLoading() {
      if (this.loadingAnimation != null) {
         // Cancelling the timer for this action also drops any pending one-second retry from
         // onTimeout, so execute cannot restart the animation afterwards.
         this.loadingAnimation.getResult().stop();
         super.cancelTimer(this);
      }

   }

   private void createLoadingAnimation() {
      // Builds the animation only once; setupDisplay can call this again without replacing it.
      if (this.loadingAnimation == null) {
         if (this.hasLoadingAnimation()) {
            if (this.loadingAnimationProperties == null) {
               this.loadingAnimationProperties = new LoadingAnimationProperties();
            }

            this.loadingAnimation = new CustomLoadingAnimation(super.scene, this.loadingAnimationProperties);
         } else {
            this.loadingAnimation = new DefaultLoadingAnimation(super.scene);
         }

         try {
            // Blocks until the animation is ready; an interruption is logged and the unfinished
            // animation is kept.
            this.loadingAnimation.waitForResult();
         } catch (InterruptedException e) {
            DebugLog.getInstance().logError("Unable to load loading animation due to interrupted exception", e);
         }
      }

   }

   private void disposeLoadingAnimation() {
      // The animation is cancelled and the field set to null, so a second call does nothing more.
      if (this.loadingAnimation != null) {
         this.loadingAnimation.cancel();
      }

      this.loadingAnimation = null;
   }

   public final PlayerProvider createPlayer() {
      // The factory is kept so onUpdaterRequest can attach the sidecar plugin to it.
      this.playerFactory = new PlayerFactory();
      return this.playerFactory;
   }

   public long[] getChapterMarks(int mark) {
      // Returns no chapter marks for any mark.
      return new long[0];
   }

   public InteractiveTitleConfig[] getInteractiveTitleConfigs() {
      // Returns one config for title 65535, listing the navigation, playback and stream-toggle
      // keys it accepts.
      return new InteractiveTitleConfig[]{new InteractiveTitleConfig(65535, new int[]{KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_ENTER,
            HRcEvent.VK_FAST_FWD, HRcEvent.VK_REWIND, HRcEvent.VK_TRACK_NEXT, HRcEvent.VK_TRACK_PREV, KeyEvent.VK_PAUSE,
            HRcEvent.VK_STILL_OFF, HRcEvent.VK_SECONDARY_AUDIO_ENABLE_DISABLE, HRcEvent.VK_SECONDARY_VIDEO_ENABLE_DISABLE, HRcEvent.VK_PG_TEXTST_ENABLE_DISABLE})};
   }

   public final void execute() {
      // Action callback for the one-second timers scheduled in onTimeout.
      this.stopAnimation();
   }

   public final void cancelTimer(Action action) {
      // Made public so classes outside can cancel timers set up with this base class.
      super.cancelTimer(action);
   }

   // Accessors used by the startup task classes.
   public static void releaseXlet(StartupXlet xlet) {
      // Runs the same release sequence that beforePlayerStop uses.
      xlet.releaseAll();
   }

   public static MVComm getMvComm(StartupXlet xlet) {
      return xlet.mvComm;
   }

   public static void setupDisplay(StartupXlet xlet) {
      // Graphics are set up before the display log and player controller need the scene, and the
      // animation is created after them if still missing.
      xlet.setupGraphics();
      DebugSettings.initDisplayLog(xlet.scene);
      PlayerController.initialize(xlet.playerProvider, xlet.getContext(), xlet, xlet);
      xlet.createLoadingAnimation();
   }

   public static Scene getScene(StartupXlet xlet) {
      // Returns the same scene as getDisplayScene.
      return xlet.scene;
   }

   public static ImageCache getImageCache(StartupXlet xlet) {
      // Returns null after beforePlayerStop.
      return xlet.imageCache;
   }

   public static int getTitleId(StartupXlet xlet) {
      // Returns the raw field, -1 when unset, without the fallback in getTitleStartupId.
      return xlet.titleId;
   }

   public static Runnable getAlternateTask(StartupXlet xlet) {
      // Returns null until an alternate path has set the task.
      return xlet.alternateTask;
   }

   public static Scene getDisplayScene(StartupXlet xlet) {
      return xlet.scene;
   }
}
