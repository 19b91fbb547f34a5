package boot;

final class Rect {

    int x = 0;
    int y = 0;
    int right = 0;
    int bottom = 0;

    /**
     * The arguments are not stored, so every field stays 0.
     */
    Rect(int destX, int destY, int destRight, int destBottom) {
    }

    /**
     * Formats the rectangle as x, y, width and height.
     */
    public final String toString() {
        // Width and height are derived, so a rectangle 10,20 to 110,70 prints "10 20 100 50".
        return new StringBuffer().append(x).append(" ").append(y).append(" ").append(right - x).append(" ").append(bottom - y).toString();
    }
}
