package boot;

import com.lormevio.bluray.msg.MessageQueue;

/**
 * What the bootstrap flow (BootstrapController, its requests and cards) needs from the xlet side:
 * settings, logging and the callbacks for each outcome.
 */
public interface BootstrapContext {
   MessageQueue getMessageQueue();

   /**
    * Disc, player and bootstrap settings, as described on ContentInfo.
    */
   ContentInfo getConfig();

   /** Show a card with its layout. */
   void handleResult(BootstrapCard card, ParsedConfig config);

   /** The reply asks for no card and no download card. */
   void cleanup();

   DownloadCallback getCallbacks();

   /** The flow was aborted. */
   void onAborted();

   /** The update is applied; go on to the given title stage. */
   void setStage(int stage);

   /** Nothing to update; carry on. */
   void onUpToDate();

   /**
    * The three log forms take a message, a message with its error, or just an error.
    */
   void log(String message);

   void log(String message, Throwable error);

   void log(Throwable error);

   /** The file whose first host entry is the BD-Live server. */
   String getHostFile();
}
