package probe;

import framework.title.TitleChangeHandler;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.dvb.io.ixc.IxcRegistry;

/**
 * Test disc only: another xlet of the title, as the disc's other titles are, that looks up the
 * startup xlet's TitleChangeHandler over IXC and reports a title start and a title destroy.
 */
public class IxcExampleXlet implements Xlet {
   private XletContext context;

   public void initXlet(XletContext context) {
      this.context = context;
   }

   public void startXlet() {
      // Needs at least one xlet argument: the last part of the name the handler is bound under.
      final String name = "/7fff0001/4001/" + ((String[]) context.getXletProperty(XletContext.ARGS))[0];
      // The lookup runs on its own thread, so startXlet returns at once.
      new Thread("ixc-example") {
         public void run() {
            try {
               TitleChangeHandler handler = null;
               // Up to 51 lookups, 100 ms apart (about 5 s), because the startup xlet may not have
               // bound the handler yet. The 51st failure is rethrown.
               for (int i = 0; handler == null; i++) {
                  try {
                     handler = (TitleChangeHandler) IxcRegistry.lookup(context, name);
                  } catch (Exception e) {
                     if (i == 50) {
                        throw e;
                     }
                     Thread.sleep(100);
                  }
               }
               handler.titleStarted(1);
               long start = System.currentTimeMillis();
               handler.titleDestroyed(1);
               // Only titleDestroyed is timed. The line goes to the log for the test to read.
               System.out.println("IXC titleDestroyed returned after " + (System.currentTimeMillis() - start) + " ms");
            } catch (Throwable t) {
               // Any failure, including the rethrown lookup, ends as one log line.
               System.out.println("IXC failed: " + t);
            }
         }
      }.start();
   }

   public void pauseXlet() {
   }

   public void destroyXlet(boolean unconditional) {
   }
}
