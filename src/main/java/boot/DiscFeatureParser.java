/*
 * Creates a FeatureAvailabilityStatus at each feature start and fills it from that element's
 * attributes. At the element's end it keeps the status only if an id was set, so the features come
 * out in document order.
 */
package boot;

import java.util.ArrayList;

/**
 * Collects the features of a FeatureData reply, e.g.
 * &lt;feature id="PreRoll" status="1" description="..."/&gt;.
 */
public final class DiscFeatureParser extends StatusMessage {
   private final ArrayList features = new ArrayList();
   private FeatureAvailabilityStatus current;

   public final void onElementStart(String element) throws Exception {
      super.onElementStart(element);
      if ("feature".equals(element)) {
         this.current = new FeatureAvailabilityStatus();
      }
   }

   public final void onAttribute(String key, String value) throws Exception {
      super.onAttribute(key, value);
      // Only attributes of a feature element count. Unknown keys are ignored, and a repeated key
      // overwrites the earlier value.
      if ("feature".equals(this.currentElement) && this.current != null) {
         if ("id".equals(key)) {
            this.current.id = value;
         } else if ("status".equals(key)) {
            this.current.status = value;
         } else if ("description".equals(key)) {
            this.current.description = value;
         }
      }
   }

   public final void onElementEnd(String element) {
      // A feature without an id is dropped, and the next feature start replaces it.
      if ("feature".equals(element) && this.current != null && this.current.id != null) {
         this.features.add(this.current);
         this.current = null;
      }
   }

   public final FeatureAvailabilityStatus[] getFeatures() {
      // Builds a new typed array on each call, which is empty when no feature was kept.
      return (FeatureAvailabilityStatus[]) this.features.toArray(new FeatureAvailabilityStatus[this.features.size()]);
   }
}
