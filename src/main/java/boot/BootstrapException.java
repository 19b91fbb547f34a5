/*
 * Checked exception carrying only a message, which getMessage returns; the origin argument is not
 * stored.
 */
package boot;

final class BootstrapException extends Exception {
   private String message;

   public BootstrapException(FeatureAvailability origin, String message) {
      this.message = message;
   }

   public final String getMessage() {
      return this.message;
   }
}
