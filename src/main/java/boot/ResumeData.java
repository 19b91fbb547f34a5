/*
 * Loads resume information for the xlet from a file named <base>.rif, under the persistent root
 * and the xlet's dvb.org.id folder. It reads the file's bytes and parses them into header through
 * a BitReader. load returns true only when the file existed and parsed without throwing. A missing
 * file gives false and is left alone.
 */
package boot;

import java.io.File;
import java.io.FileInputStream;

import javax.tv.xlet.XletContext;

public final class ResumeData {
   ResumeHeader header;
   private XletContext context;
   private String fileBaseName;

   public ResumeData(XletContext xletCtx, String fileBaseName) {
      this.context = xletCtx;
      this.header = new ResumeHeader();
      this.fileBaseName = fileBaseName;
   }

   public final boolean load() {
      boolean success = false;
      DebugLog.getInstance().logMessage("ResumeData.loadInfoFromFile");
      String fileName = this.fileBaseName + ".rif";
      StringBuffer sb = new StringBuffer();
      sb.append(BdEnvironment.getPropertySafe("dvb.persistent.root"));
      sb.append(File.separator);
      sb.append(this.context.getXletProperty("dvb.org.id"));
      sb.append(File.separator);
      sb.append(fileName);
      File resumeFile;
      DebugLog.getInstance().logMessage("Ada resume file path: " + (resumeFile = new File(sb.toString())).getAbsolutePath());

      try {
         if (resumeFile.exists()) {
            FileInputStream fileInput = new FileInputStream(resumeFile);

            try {
               byte[] data = new byte[fileInput.available()];
               fileInput.read(data);
               BitReader reader = new BitReader(data);
               this.header.parse(reader);
               success = true;
            } finally {
               fileInput.close();
            }
         } else {
            DebugLog.getInstance().logMessage("ResumeData.loadInfoFromFile File Does Not Exist");
         }
      } catch (Throwable e) {
         // A file that cannot be read is deleted.
         try {
            // Because Throwable is caught, any read or parse error also deletes the file, so once
            // deletion succeeds the next load finds no file and returns false.
            success = false;
            resumeFile.delete();
            DebugLog.getInstance().logError("ResumeData.loadInfoFromFile", e);
         } catch (Throwable ex) {
            // If deleting or logging throws, the original error is still logged.
            DebugLog.getInstance().logError("ResumeData.loadInfoFromFile", e);
         }
      }

      return success;
   }
}
