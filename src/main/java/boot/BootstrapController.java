/*
 * Drives the disc update flow. The constructor counts launches in a player register and starts the
 * TaskRunner. start() queues a RequestTask whose reply the controller later reads. scheduleNext()
 * then checks local storage and free space against the reply and picks a status card, an info
 * card, a download or cleanup. startUpdate() queues a DownloadTask, and performVfsUpdate() hands
 * its manifest and signature files to the VFS manager. General-purpose register 1888 acts as a
 * shared on/off switch: -1 blocks start() and sends it to abort().
 */
package boot;

import com.macrovision.bdplus.MVComm;

import java.io.File;

import org.bluray.system.RegisterAccess;
import org.bluray.vfs.PreparingFailedException;
import org.bluray.vfs.VFSManager;

public final class BootstrapController
{
  public BootstrapContext context;
  private TaskRunner taskRunner;
  public UpdateConfigHandler reply = null;
  public RequestTask currentTask = null;
  public DownloadTask updateTask = null;
  public MVComm mvComm;
  
  public BootstrapController(BootstrapContext context, MVComm mvComm)
  {
    this.context = context;
    this.mvComm = mvComm;
    // The runner shares the context's message queue and is started here, so tasks can be enqueued
    // right after construction; release() stops it.
    taskRunner = new TaskRunner(context.getMessageQueue());
    taskRunner.start();
    
    // Count launches in the configured player register
    RegisterAccess.getInstance().setGPR(this.context.getConfig().getLaunchCounterRegister(), RegisterAccess.getInstance().getGPR(this.context.getConfig().getLaunchCounterRegister()) + 1);
    
    // On the first launch with first-launch updates enabled, register 1888 is reset to 0, which
    // clears a -1 left by disableUpdateCheck so start() can proceed.
    if ((this.context.getConfig().isFirstLaunchUpdate()) && (getLaunchCount() == 1)) {
      RegisterAccess.getInstance().setGPR(1888, 0);
    }
  }
  
  public final void release() {
    // Unlinks the pending reply from this controller before dropping it, so the reply no longer
    // refers back here.
    if (reply != null) {
      reply.owner = null;
      reply = null;
    }
    if (taskRunner != null)
    {
      taskRunner.stop();
      taskRunner = null;
    }
    BootContext.destroy();
    currentTask = null;
    updateTask = null;
  }
  
  public final void start()
  {
    // The update check runs only when register 1888 is not -1 and the config does not disable
    // updates; otherwise abort() marks the check disabled and notifies the context.
    if ((RegisterAccess.getInstance().getGPR(1888) != -1) && (!context.getConfig().isUpdateDisabled()))
    {
      currentTask = new RequestTask(this);
      // Clears any earlier reply; the new RequestTask's reply is needed before scheduleNext,
      // startUpdate or presentTryAgainCard can run, since each reads reply without a null check.
      reply = null;
      taskRunner.enqueue(currentTask);
    }
    else {
      abort();
    }
  }
  
  public final void scheduleNext()
  {
    boolean downloadAllowed = true;
    BootstrapCard statusCard = null;
    ParsedConfig cardConfig = null;
    boolean showCard = false;
    // A missing or non-numeric storage level parses to -1, which falls into the no-storage branch
    // below.
    int storageLevel = parseIntOrDefault(getSystemProperty("bluray.localstorage.level"), -1);
    if (storageLevel <= 0)
    {
      statusCard = new StorageNotPresentCard(this, reply.getTotalSize(), OnlineIdentity.getBindingFreeSpace(), reply.getTotalSize() - reply.downloadedSize);
      cardConfig = createCardRepository().getStorageNotPresentCard();
      showCard = reply.showNoStorageCard;
    }
    else if (reply.getTotalSize() > OnlineIdentity.getBindingFreeSpace())
    {
      statusCard = new StorageFullCard(this, reply.getTotalSize(), OnlineIdentity.getBindingFreeSpace(), reply.getTotalSize() - reply.downloadedSize);
      cardConfig = createCardRepository().getStorageFullCard();
      showCard = reply.showStorageFullCard;
    }
    if (statusCard != null) {
      // The reply decides whether the card is shown or its silentAction runs without display;
      // either way no download starts.
      if (showCard) {
        context.handleResult(statusCard, cardConfig);
      } else {
        statusCard.silentAction();
      }
      downloadAllowed = false;
    }
    if (downloadAllowed) {
      // Checked in order: the update info card first, then a direct startUpdate when a download
      // card is wanted, else the context cleans up.
      if (reply.showUpdateCard)
      {
        UpdateInfoCard infoCard = new UpdateInfoCard(this, reply.getTotalSize(), OnlineIdentity.getBindingFreeSpace(), reply.getTotalSize() - reply.downloadedSize);
        context.handleResult(infoCard, createCardRepository().getUpdateCard());
      }
      else if (reply.showDownloadCard)
      {
        startUpdate();
      }
      else
      {
        context.cleanup();
      }
    }
  }
  
  public final void startUpdate()
  {
    // Shows the download card only when the reply asks for it; the DownloadTask is queued in both
    // cases.
    if (reply.showDownloadCard)
    {
      SilentDownloadCard silentCard = new SilentDownloadCard(this, reply.getTotalSize(), OnlineIdentity.getBindingFreeSpace(), reply.getTotalSize() - reply.downloadedSize);
      context.handleResult(silentCard, createCardRepository().getDownloadCard());
    }
    updateTask = new DownloadTask(this, context.getCallbacks());
    taskRunner.enqueue(updateTask);
  }
  
  public final void performVfsUpdate()
  {
    // Does nothing until startUpdate has created a download task.
    if (updateTask != null) {
      DownloadTask task = updateTask;
      try {
        task.controller.context.log(new StringBuffer().append("BUMF: ").append(task.bumfFile.getAbsolutePath()).toString());
        task.controller.context.log(new StringBuffer().append("BUSF: ").append(task.busfFile.getAbsolutePath()).toString());
        
        // Asks the VFS manager to update from the downloaded manifest and signature files. Only
        // after this succeeds are the update counter, the success stats and the reply's stage
        // applied.
        VFSManager.getInstance().requestUpdating(task.bumfFile.getAbsolutePath(), task.busfFile.getAbsolutePath(), true);
        
        task.controller.incrementUpdateCount();
        task.reportStats(true, null);
        task.controller.context.setStage(task.controller.reply.stage);
      } catch (PreparingFailedException pfe) {
        System.out.println("----------PreparingFailedException while requestUpdating-----------");
        task.controller.context.log("echo----------PreparingFailedException while requestUpdating-----------");
        // A preparation failure is reported as "PFE" before aborting; any other exception is
        // logged and aborts without reporting stats.
        task.reportStats(false, "PFE");
        task.controller.abort();
      } catch (Exception e) {
        task.controller.context.log("failed to perform VFS update", e);
        task.controller.abort();
      }
    }
  }
  
  public final CardRepository createCardRepository()
  {
    // Returns null without a reply, so callers that chain a getter need a live reply.
    if (reply == null) {
      return null;
    }
    return new CardRepository(this);
  }
  
  public final void presentTryAgainCard()
  {
    // The card is built before the flag check because the hidden path still needs its
    // silentAction.
    TryAgainCard card = new TryAgainCard(this, reply.getTotalSize(), OnlineIdentity.getBindingFreeSpace(), reply.getTotalSize() - reply.downloadedSize);
    
    if (reply.showTryAgainCard) {
      context.handleResult(card, createCardRepository().getTryAgainCard());
    } else {
      card.silentAction();
    }
  }
  
  public final void abort()
  {
    disableUpdateCheck();
    context.onAborted();
  }
  
  // GPR 1888 set to -1 keeps the update check from starting
  public static void disableUpdateCheck()
  {
    RegisterAccess.getInstance().setGPR(1888, -1);
  }
  
  /**
   * Yields the parsed int, or -1 when str is null or not a decimal integer.
   */
  private static int parseIntOrDefault(String str, int defaultValue)
  {
    int result = -1;
    try
    {
      result = Integer.parseInt(str);
    }
    catch (Exception e) {
      result = -1;
    }
    return result;
  }
  
  public final String getBindingPath()
  {
    // Builds root/organizationId/discId from the binding-unit root property, e.g. root "/bu", org
    // "A", disc "B" gives "/bu/A/B" on a platform whose separator is "/".
    StringBuffer path = new StringBuffer();
    
    path.append(getSystemProperty("bluray.bindingunit.root"));
    path.append(File.separator);
    path.append(context.getConfig().getOrganizationId());
    path.append(File.separator);
    path.append(context.getConfig().getDiscId());
    
    return path.toString();
  }
  
  public static String joinVfsPath(String[] segments)
  {
    // Without a VFS root property there is no path, and callers get null.
    String vfsRoot = getSystemProperty("bluray.vfs.root");
    if (vfsRoot == null) {
      return null;
    }
    
    StringBuffer path = new StringBuffer(vfsRoot);
    // Each segment is appended after a separator, e.g. {"BDMV","JAR","x"} under root "/v" gives
    // "/v/BDMV/JAR/x".
    for (int i = 0; i < segments.length; i++) {
      path.append(File.separator).append(segments[i]);
    }
    return path.toString();
  }
  
  public final int getLaunchCount()
  {
    return RegisterAccess.getInstance().getGPR(context.getConfig().getLaunchCounterRegister());
  }
  
  public final void incrementUpdateCount()
  {
    // A read-then-write of the configured register, adding one to its current value.
    int currentValue = RegisterAccess.getInstance().getGPR(context.getConfig().getUpdateCounterRegister());
    RegisterAccess.getInstance().setGPR(context.getConfig().getUpdateCounterRegister(), currentValue + 1);
  }
  
  public static String getSystemProperty(String name) {
    // A SecurityException, like an unset property, yields null.
    try {
      return System.getProperty(name);
    } catch (SecurityException e) {}
    return null;
  }
}
