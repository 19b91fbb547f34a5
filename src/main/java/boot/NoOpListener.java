package boot;

/**
 * Empty implementation of Marker.
 */
final class NoOpListener
	implements Marker
{

}
