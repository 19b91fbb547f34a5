/*
 * Log sink that sends each line to DVBTest.log with an empty second argument; finish does nothing.
 */
package boot;

import java.io.IOException;

import org.dvb.test.DVBTest;

public final class DvbTestLogger implements LogSink {
   public final void report(String s) {
      try {
         DVBTest.log(s, "");
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public final void finish() {
   }
}
