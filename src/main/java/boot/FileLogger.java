/*
 * Log sink that writes lines to a file in a folder named after the certificate id and the current
 * disc id, under the binding-unit root. The constructor builds that folder, creating it if
 * missing, and opens the static writer that report and finish share. Each write is followed by a
 * newline and a flush, so lines reach the file at once. Failures are printed rather than thrown,
 * and report writes nothing while no writer is open.
 */
package boot;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.bluray.ti.DiscManager;

public final class FileLogger implements LogSink {
   private static FileWriter logWriter;

   public FileLogger(String fileName, boolean append) {
      try {
         String discId = DiscManager.getDiscManager().getCurrentDisc().getId();
         String certId = readCertificateId();
         File certDir;
         if (!(certDir = new File(System.getProperty("bluray.bindingunit.root") + File.separator + certId + File.separator + discId)).exists()) {
            certDir.getAbsoluteFile().mkdirs();
         }

         File logFile = new File(certDir, fileName);
         // The writer is static, so a newer logger closes and replaces the writer used by all
         // instances.
         if (logWriter != null) {
            logWriter.close();
         }
         logWriter = new FileWriter(logFile.getAbsolutePath(), append);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void report(String s) {
      try {
         if (logWriter != null) {
            logWriter.write(s);
            logWriter.write("\n");
            logWriter.flush();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void finish() {
      try {
         if (logWriter != null) {
            logWriter.close();
            // Clearing the writer makes later reports do nothing until another FileLogger opens a
            // new one.
            logWriter = null;
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   // Hex of the four bytes at offset 40 of CERTIFICATE/id.bdmv.
   static String readCertificateId() {
      try {
         StringBuffer sb = new StringBuffer();
         sb.append(System.getProperty("bluray.vfs.root"));
         sb.append(File.separator);
         sb.append("CERTIFICATE");
         sb.append(File.separator);
         sb.append("id.bdmv");
         RandomAccessFile raf = new RandomAccessFile(sb.toString(), "r");
         byte[] buf = new byte[4];

         try {
            raf.seek(40L);
            raf.read(buf);
         } finally {
            raf.close();
         }

         // The result is lower-cased, so bytes 0A 1B 2C 3D give "0a1b2c3d"; any failure opening or
         // reading the file gives "00000000" instead.
         return toHex(buf).toLowerCase();
      } catch (Exception e) {
         e.printStackTrace();
         return "00000000";
      }
   }

   static String toHex(byte[] data) {
      StringBuffer sb = new StringBuffer();

      for (int i = 0; i < data.length; ++i) {
         // Pads values below 16 with a leading zero so each byte becomes exactly two digits: 0x05
         // gives "05" and 0xAB gives "AB".
         if (((char)data[i] & 0xff) < 16) {
            sb.append('0');
         }

         sb.append(Integer.toHexString((char)data[i] & 0xff).toUpperCase());
      }

      return sb.toString();
   }
}
