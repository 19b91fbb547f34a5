package boot;

import java.util.ArrayList;

/**
 * Collects the text of each host element of a host file, e.g.
 * &lt;hosts&gt;&lt;host&gt;localhost:8765&lt;/host&gt;&lt;/hosts&gt;, in document order.
 */
public final class HostListParser extends StatusMessage {
   public ArrayList hosts = new ArrayList();

   public final void onError(String data) throws Exception {
      super.onError(data);
      if ("host".equals(this.name)) {
         this.hosts.add(data.trim());
      }
   }
}
