/*
 * Initializes PlayerController with an XletContext whose ARGS property is the given value, then
 * calls the private static getIxcName by reflection to see which IXC name it derives.
 */
package boot;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import javax.tv.xlet.XletContext;

import org.junit.Test;

/**
 * The name the title-change proxy is bound and unbound under.
 */
public class IxcNameTest {
   private static String ixcName(final Object args) throws Exception {
      PlayerController.initialize(null, new XletContext() {
         public void notifyDestroyed() {
         }

         public void notifyPaused() {
         }

         public Object getXletProperty(String key) {
            return XletContext.ARGS.equals(key) ? args : null;
         }

         public void resumeRequest() {
         }
      }, null, null);
      // getIxcName is private, so it is reached by reflection; invoke takes null because it is
      // static.
      Method m = PlayerController.class.getDeclaredMethod("getIxcName");
      m.setAccessible(true);
      return (String) m.invoke(null);
   }

   @Test
   public void firstArgumentElseTheDefault() throws Exception {
      assertEquals("Other", ixcName(new String[]{"Other", "log:core"}));
      assertEquals("TitleChangeHandler", ixcName(new String[0]));
      // A null ARGS value falls back to the default just as an empty array does.
      assertEquals("TitleChangeHandler", ixcName(null));
   }
}
