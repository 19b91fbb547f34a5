package boot;

public final class ItemList {
   public StatusInfo[] items;
   public int count = 0;

   public ItemList() {
      // Holds three items at first; count gives how many are used.
      this.items = new StatusInfo[3];
   }
}
