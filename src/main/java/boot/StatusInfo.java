package boot;

/**
 * One positioned image of a card layout.
 */
public final class StatusInfo {
   public String path;
   public int x;
   public int y;
}
