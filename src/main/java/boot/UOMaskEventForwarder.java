/*
 * Listens for UO mask table events and turns each one into a message posted to the queue given at
 * construction, so handling happens wherever that queue is consumed.
 */
package boot;

import com.lormevio.bluray.msg.MessageQueue;

import org.bluray.media.UOMaskTableChangedEvent;
import org.bluray.media.UOMaskTableListener;
import org.bluray.media.UOMaskedEvent;

/**
 * Forwards UO mask events as messages posted to a message queue.
 */
final class UOMaskEventForwarder
	implements UOMaskTableListener
{

	private final MessageQueue messageQueue;
	

	public UOMaskEventForwarder ( final MessageQueue messageQueue )
	{
		this.messageQueue = messageQueue;
	}


	public final void receiveUOMaskTableChangedEvent ( final UOMaskTableChangedEvent event )
	{
		// The table-changed event itself is not forwarded; the message carries null.
		messageQueue.postMessage(new UOMaskTableChangedMessage(null));
	}


	public final void receiveUOMaskedEvent ( final UOMaskedEvent event )
	{
		// A masked event is passed through inside its message.
		messageQueue.postMessage(new UOMaskedEventMessage(event));
	}

}
