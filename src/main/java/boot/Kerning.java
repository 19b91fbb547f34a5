package boot;

/**
 * The advance to use when first is followed by second.
 */
public final class Kerning {
   public final char first;
   public final char second;
   /**
    * Ordered pair: the adjust for first then second says nothing about the reverse.
    */
   public final int adjust;

   public Kerning(char first, char second, int adjust) {
      this.first = first;
      this.second = second;
      this.adjust = adjust;
   }
}
