package boot;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

/**
 * Runs XmlParser over a file or a string, feeding the callback.
 */
final class SpecParser {
   /**
    * Parses a UTF-8 file and traces how long it took.
    */
   static void parseFileTimed(File file, DataCallback callback) throws Exception {
      long start = System.currentTimeMillis();
      Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");

      try {
         // Echo is on only at trace threshold 400.
         new XmlParser().parse(reader, callback, DebugTrace.getThreshold() == 400);
      } finally {
         // The reader is closed even when the parse throws, and the timing trace is then skipped.
         reader.close();
      }

      DebugTrace.logLong("parsed " + file.getName() + " in ms: ", System.currentTimeMillis() - start, 300);
   }

   static void parseString(String xml, DataCallback callback, boolean echo) throws Exception {
      new XmlParser().parse(new StringReader(xml), callback, echo);
   }
}
