package boot;

/**
 * Follows the playback of one playlist: start, end of media, and each playlist mark reached.
 */
public interface StateListener {
   void onStart();

   void onStop();

   void onProgress(int mark);
}
