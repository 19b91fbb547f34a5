package com.lormevio.bluray.msg;

/**
 * A unit of work posted to a MessageQueue and run later by whoever drains the queue.
 */
public interface Message {
   /**
    * An InterruptedException goes to whoever drains the queue.
    */
   void dispatch() throws InterruptedException;
}
