package boot;

public class StatusMessage implements DataCallback {
   private int statusId = 100;
   public String name = "";
   private String statusCode = "";
   private String statusType = "";

   public void onData(String s) throws Exception {
      this.name = s;
   }

   public void onError(String data) throws Exception {
      // Only data arriving while the current element name is "statusCode" is kept.
      if (this.name.equals("statusCode")) {
         this.statusCode = data;
      }

   }

   public void onPair(String key, String value) throws Exception {
      if (this.name.equals("statusCode")) {
         if (key.equals("id")) {
            // An id that cannot be parsed falls back to 100, the same as the initial value.
            this.statusId = DeviceIdUtil.parseIntOrDefault(value, 100);
         } else if (key.equals("type")) {
            this.statusType = value;
         }
      }

   }

   public void onStatus(String s) {
   }

   public int getCode() {
      return this.statusId;
   }

   public String getFirst() {
      return this.statusCode;
   }

   public String getSecond() {
      return this.statusType;
   }
}
