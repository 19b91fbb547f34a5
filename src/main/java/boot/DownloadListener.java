/*
 * Download callback that adds up the bytes reported by each progress call and logs completion,
 * cancellation and errors through DebugTrace.
 */
package boot;

public final class DownloadListener implements DownloadCallback {
   private long bytesReceived;

   public final void onProgress(long bytesRead) {
      this.bytesReceived += bytesRead;
   }

   public final void onComplete() {
      DebugTrace.logAt("download complete", 400);
   }

   public final void onError(Exception e) {
      DebugTrace.reportException(e, true);
   }

   public final void onCancel() {
      DebugTrace.logAt("download cancelled", 400);
   }
}
