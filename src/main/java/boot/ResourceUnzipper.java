/*
 * Extracts a zip archive into a directory on a separate "unzip" thread while the calling thread
 * blocks in extract, and a Timer fires an UnzipTimeoutTask after the timeout. The worker checks
 * the cancelled flag between entries and between buffer reads. It always ends by calling
 * finishExtracting, which wakes the waiter.
 */
package boot;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a downloaded package into a folder on its own thread; the caller waits until it is
 * done or until the UnzipTimeoutTask gives up on it.
 */
final class ResourceUnzipper implements Runnable {
   private final File archive;
   private final File directory;
   /**
    * Volatile because cancel is called from another thread while the worker reads the flag in its
    * loops.
    */
   private volatile boolean cancelled = false;
   private boolean finished = false;
   private IOException error;

   ResourceUnzipper(File archive, File directory) {
      this.archive = archive;
      this.directory = directory;
   }

   final synchronized void extract(long timeout) throws IOException, InterruptedException {
      Timer timer = new Timer();
      timer.schedule(new UnzipTimeoutTask(this), timeout);
      new Thread(this, "unzip").start();

      // wait releases the monitor so finishExtracting can run, and the loop guards against wakeups
      // that come before finished is set.
      while (!this.finished) {
         this.wait();
      }

      // Stops the timeout once extraction ends so it cannot fire later. A cancel is reported ahead
      // of any recorded error.
      timer.cancel();
      if (this.cancelled) {
         throw new IOException("Unzip cancelled");
      } else if (this.error != null) {
         throw this.error;
      }
   }

   public final void run() {
      try {
         ZipInputStream in = new ZipInputStream(new FileInputStream(this.archive));

         try {
            byte[] buffer = new byte[65536];
            ZipEntry entry;
            while (!this.cancelled && (entry = in.getNextEntry()) != null) {
               File target = new File(this.directory, entry.getName());
               if (entry.isDirectory()) {
                  target.mkdirs();
                  continue;
               }

               // Creates folders for files whose directory entries are absent from the archive.
               target.getParentFile().mkdirs();
               OutputStream out = new FileOutputStream(target);

               try {
                  int n;
                  while (!this.cancelled && (n = in.read(buffer)) != -1) {
                     out.write(buffer, 0, n);
                  }
               } finally {
                  out.close();
               }
            }
         } finally {
            in.close();
         }
      } catch (IOException e) {
         this.error = e;
      } finally {
         this.finishExtracting();
      }
   }

   final void cancel() {
      this.cancelled = true;
   }

   final synchronized void finishExtracting() {
      this.finished = true;
      this.notifyAll();
   }
}
