/*
 * A queued message holding a MediaSelectEvent; dispatch hands the event to
 * PlayerController.onMediaSelect, and toString shows the event.
 */
package boot;

import com.lormevio.bluray.msg.Message;

import javax.tv.media.MediaSelectEvent;

final class MediaSelectMessage implements Message {
	private final MediaSelectEvent event;

	public MediaSelectMessage(MediaSelectEvent event) {
		this.event = event;
	}

	public final void dispatch() {
		PlayerController.onMediaSelect(this.event);
	}

	public final String toString() {
		return String.valueOf(this.event);
	}
}
