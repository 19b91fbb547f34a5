/*
 * An empty package-private class with no members.
 */
package boot;

final class Placeholder {
}
