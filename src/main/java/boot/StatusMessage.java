/*
 * Parse callback that collects the id, the type attribute and the text of a statusCode element,
 * reporting code 100 until an id is seen.
 */
package boot;

public class StatusMessage implements DataCallback {
   private int statusId = 100;
   public String currentElement = "";
   private String statusText = "";
   private String statusType = "";

   public void onElementStart(String element) throws Exception {
      this.currentElement = element;
   }

   public void onText(String text) throws Exception {
      // Only text arriving while the current element name is "statusCode" is kept.
      if (this.currentElement.equals("statusCode")) {
         this.statusText = text;
      }

   }

   public void onAttribute(String key, String value) throws Exception {
      if (this.currentElement.equals("statusCode")) {
         if (key.equals("id")) {
            // An id that is not a number also leaves the code at 100; for example, id="abc" gives
            // 100.
            this.statusId = DeviceIdUtil.parseIntOrDefault(value, 100);
         } else if (key.equals("type")) {
            this.statusType = value;
         }
      }

   }

   /**
    * currentElement is not reset here, so text that arrives after statusCode closes still counts
    * until the next element starts.
    */
   public void onElementEnd(String element) {
   }

   public int getCode() {
      return this.statusId;
   }

   public String getStatusText() {
      return this.statusText;
   }

   public String getStatusType() {
      return this.statusType;
   }
}
