package boot;

/**
 * The FeatureData query for the features of the disc named by the request's headers.
 */
public final class FeatureAvailabilityRequest extends FeatureRequest {
   public FeatureAvailabilityRequest(String url, HttpHeaders headers, long timeout) {
      super(url, headers, timeout);
   }

   /**
    * Appends only the opening feature tag to the request buffer.
    */
   public final void appendFeatureElement() {
      this.requestBuffer.append("<feature type=\"FeatureAvailability\" action=\"GetFeatureAvailability\">");
   }
}
