package boot;

/**
 * Empty implementation of Marker.
 */
final class NoOpMarker
	implements Marker
{

}
