package boot;

/**
 * The player countries (PSR 19, two letters) where the disc's parental level applies.
 */
public final class RegionCodes {
   public static String countryCode = "us";
   /**
    * The same two letters in upper case.
    */
   public static String fallbackCountryCode = "US";
}
