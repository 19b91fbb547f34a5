package boot;

import java.io.File;
import java.io.IOException;

/**
 * Downloads the update package into the binding unit and extracts it there; the manifest and
 * signature files it names are what the VFS update asks for. The outcome goes to the callback on
 * the bootstrap's message queue.
 */
public final class DownloadTask implements Task {
   final BootstrapController controller;
   private final DownloadCallback callback;
   File bumfFile;
   File busfFile;

   public DownloadTask(BootstrapController controller, DownloadCallback callback) {
      this.controller = controller;
      this.callback = callback;
   }

   public final Object execute() throws Throwable {
      UpdateConfigHandler update = this.controller.reply;
      File directory = new File(this.controller.getBindingPath());
      directory.mkdirs();
      File archive = new File(directory, "update.zip");
      this.controller.context.log("Downloading " + update.packageUrl + " to " + archive.getAbsolutePath());
      TimedFileDownloader downloader = new TimedFileDownloader();
      downloader.listener = this.callback;
      // An incomplete download fails the task with an IOException.
      if (!downloader.download(update.packageUrl, archive)) {
         throw new IOException("Download of " + update.packageUrl + " did not complete");
      }

      // The BD-Live request timeout is passed on to the extraction.
      new ResourceUnzipper(archive, directory).extract(this.controller.context.getConfig().getTimeout());
      // Reached only after a successful extraction, so a failed one leaves the archive in place.
      archive.delete();
      // Set only after extraction, so both stay null when an earlier step throws.
      this.bumfFile = new File(directory, update.manifestName);
      this.busfFile = new File(directory, update.signatureName);
      return null;
   }

   public final void onResult(int status, Object result, Throwable error) {
      // Status 1 is completion and 2 is cancellation; any other value is an error.
      if (status == 1) {
         this.callback.onComplete();
      } else if (status == 2) {
         this.callback.onCancel();
      } else {
         // Other throwables are wrapped, so the callback always receives an Exception. A null
         // error gives the message "null".
         this.callback.onError(error instanceof Exception ? (Exception) error : new Exception(String.valueOf(error)));
      }
   }

   public final void cancel() {
   }

   /**
    * Posts the outcome of the update to the BD-Live analytics.
    */
   final void reportStats(boolean succeeded, String message) {
      try {
         AnalyticsRequest request = new AnalyticsRequest(this.controller, succeeded, message);
         // Failures are logged and not passed on, so reporting never changes the update's outcome.
         request.post(request.requestBody, request.serviceUrl, new StatusMessage());
      } catch (Exception e) {
         this.controller.context.log("Analytics request failed", e);
      }
   }
}
