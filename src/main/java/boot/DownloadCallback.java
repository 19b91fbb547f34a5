package boot;

/**
 * Follows the download of an update package.
 */
public interface DownloadCallback {
   /**
    * FileDownloader passes each chunk's size, not a running total.
    */
   void onProgress(long bytes);

   void onComplete();

   void onError(Exception e);

   void onCancel();
}
