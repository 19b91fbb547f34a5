/*
 * Defines product tiers with numeric codes; POCKET_BLU, code 1201, is the one instance kept in a
 * field, and getCode exposes a tier's number.
 */
package boot;

public final class ProductTier
{
  public static final ProductTier POCKET_BLU;
  
  private int code;
  
  static
  {
    new ProductTier(1200, "PreRoll");
    POCKET_BLU = new ProductTier(1201, "PocketBlu");
    new ProductTier(1202, "PBDigitalCopy");
    new ProductTier(100, "LiveExtras");
    new ProductTier(100, "LiveLookup");
    new ProductTier(100, "analytics");
  }
  
  private ProductTier(int code, String name)
  {
    this.code = code;
  }
  
  public final int getCode() {
    return code;
  }
}
