package com.lormevio.bluray.msg;

/**
 * Accepts messages from any thread for dispatch on the queue's own terms.
 */
public interface MessageQueue {
   void postMessage(Message message);
}
