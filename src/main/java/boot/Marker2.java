/*
 * Empty class with no fields or methods.
 */
package boot;

final class Marker2
{
}
