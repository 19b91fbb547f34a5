package boot;

import java.util.ArrayList;

/**
 * Collects the text of each host element of a host file, e.g.
 * &lt;hosts&gt;&lt;host&gt;localhost:8765&lt;/host&gt;&lt;/hosts&gt;, in document order.
 */
public final class HostListParser extends StatusMessage {
   public ArrayList hosts = new ArrayList();

   public final void onText(String text) throws Exception {
      super.onText(text);
      if ("host".equals(this.currentElement)) {
         // Trimmed so whitespace around the element's text is not kept; text of other elements is
         // ignored.
         this.hosts.add(text.trim());
      }
   }
}
