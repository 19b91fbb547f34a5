package boot;

/**
 * One step of a playlist chain: plays its playlist from mark 0 and, when that playlist ends,
 * starts the step linked after it. The playlist id is also the code the chain reports.
 */
public class ChainedTask implements StateListener {
   public int playlistId;
   /**
    * A null link marks the last step of the chain.
    */
   ChainedTask next;

   public ChainedTask(int playlistId) {
      this.playlistId = playlistId;
   }

   public final void execute() {
      PlayerController.playPlaylistAtMark(this.playlistId, 0, this);
   }

   public void onStart() {
   }

   /**
    * With no next step, stopping ends the chain.
    */
   public void onStop() {
      if (this.next != null) {
         this.next.execute();
      }
   }

   public void onProgress(int mark) {
   }
}
