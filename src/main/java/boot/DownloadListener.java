package boot;

public final class DownloadListener implements DownloadCallback {
   private long bytesReceived;

   public final void onProgress(long bytesRead) {
      // Counts the running total of bytes received across calls.
      this.bytesReceived += bytesRead;
   }

   public final void onComplete() {
      DebugTrace.trace("download complete", 400);
   }

   public final void onError(Exception e) {
      DebugTrace.trace(e, true);
   }

   public final void onCancel() {
      DebugTrace.trace("download cancelled", 400);
   }
}
