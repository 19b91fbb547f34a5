package boot;

/**
 * Marker with no state or behaviour.
 */
final class EmptyCallback implements Marker {

    EmptyCallback() {
    }
}
