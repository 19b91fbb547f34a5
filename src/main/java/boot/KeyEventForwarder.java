/*
 * Forwards AWT key events to a MessageQueue. Each typed, pressed or released event is wrapped with
 * its event id in a KeyEventMessage and posted, so its handling moves to whatever reads the queue.
 */
package boot;

import com.lormevio.bluray.msg.MessageQueue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class KeyEventForwarder implements KeyListener {
	private final MessageQueue queue;

	public KeyEventForwarder(MessageQueue queue) {
		this.queue = queue;
	}

	public final void keyTyped(KeyEvent event) {
		this.queue.postMessage(new KeyEventMessage(event, KeyEvent.KEY_TYPED));
	}

	public final void keyPressed(KeyEvent event) {
		this.queue.postMessage(new KeyEventMessage(event, KeyEvent.KEY_PRESSED));
	}

	public final void keyReleased(KeyEvent event) {
		this.queue.postMessage(new KeyEventMessage(event, KeyEvent.KEY_RELEASED));
	}
}
