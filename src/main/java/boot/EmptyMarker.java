/*
 * A Marker with no state, for places that need a Marker carrying no data.
 */
package boot;

final class EmptyMarker implements Marker {

    EmptyMarker() {
    }
}
