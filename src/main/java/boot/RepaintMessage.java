/*
 * A Message whose dispatch does nothing, whose constructor ignores its surface, and whose toString
 * gives its name.
 */
package boot;

import com.lormevio.bluray.msg.Message;

final class RepaintMessage implements Message {

    private RepaintMessage() {
    }

    public final void dispatch() {
    }

    public final String toString() {
        return "RepaintMessage";
    }

    RepaintMessage(RepaintSurface surface) {
        this();
    }
}
