package boot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Streams a URL into a file, reporting each chunk to the listener.
 */
public class FileDownloader {
   /**
    * A default listener. DownloadTask replaces it before starting a download.
    */
   DownloadCallback listener = new DownloadListener();
   private boolean complete = false;

   /**
    * Returns true once the whole body is in the file.
    */
   public boolean download(String url, File target) throws IOException {
      // Reset first, so a download that throws leaves isComplete false.
      this.complete = false;
      InputStream in = new HttpConnectionHandler().open(url, null, null);

      try {
         OutputStream out = new FileOutputStream(target);

         try {
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) != -1) {
               out.write(buffer, 0, n);
               // Reports this chunk's size, not the running total.
               this.listener.onProgress(n);
            }
         } finally {
            // Each stream is closed in its own finally, the output before the input.
            out.close();
         }
      } finally {
         in.close();
      }

      this.complete = true;
      return this.complete;
   }

   /**
    * True when the last download ran to the end of the data.
    */
   public final boolean isComplete() {
      return this.complete;
   }
}
