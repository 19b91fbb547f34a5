/*
 * Declares no members; implementing it adds a type and no behaviour.
 */
package boot;

public interface Marker {
}
