/*
 * Routes key presses for a shown card to the card and its MenuLayout, highlighting the current
 * selection. Enter locks input and defers the action through a 250 ms timer. An optional
 * background playlist loop is started on refresh when the player is not already on that playlist.
 * release() drops the card, layout and host, after which key handling is blocked.
 */
package boot;

import java.awt.event.KeyEvent;

public final class KeyHandler
  implements StateListener
{
  BootstrapCard card;
  MenuLayout layout;
  boolean keyLocked = false;
  private BaseXlet host;
  /**
   * Created only when a playlist id other than -1 is given.
   */
  ChainedTask backgroundLoop = null;
  
  public KeyHandler(BaseXlet host, BootstrapCard card, MenuLayout layout, int playlistId) {
    this.host = host;
    this.card = card;
    this.layout = layout;
    if (playlistId != -1) {
      backgroundLoop = new BackgroundPlaylistLoop(this, playlistId);
    }
  }
  
  public final void handleKey(KeyEvent event) {
    // Keys are ignored while a confirm is pending or after release() cleared the card.
    if ((keyLocked) || (card == null)) {
      System.out.println(new StringBuffer().append("blocked key ").append(event.getKeyCode()).toString());
      return;
    }
    
    if (event.getKeyCode() == KeyEvent.VK_ENTER) {
      // The lock is not cleared here; the selected item is set to state 2 and the action runs
      // after 250 ms through KeyEventAction.
      keyLocked = true;
      layout.setState(card.getSelection(), 2);
      host.scheduleTimer(250L, new KeyEventAction(this, event));
    }
    else {
      // The card moves its selection first; the old item is then reset to state 0 and the new one
      // set to state 1.
      int previousState = card.getSelection();
      card.handleKey(event);
      int newState = card.getSelection();
      layout.setState(previousState, 0);
      layout.setState(newState, 1);
    }
  }
  
  public final void refresh() {
    if (backgroundLoop != null) {
      // Run the pending task unless the player already shows its playlist
      boolean alreadyPlaying = (PlayerController.getPsrPlayListId() == backgroundLoop.playlistId)
        && (PlayerController.getPlayListIdValue() == backgroundLoop.playlistId);
      if (!alreadyPlaying) {
        backgroundLoop.execute();
        return;
      }
    }
    // Reached with no background loop or when the playlist already plays; the current selection is
    // highlighted.
    layout.select(card.getSelection());
  }
  
  public final void pause() {
    if (layout == null) {
      return;
    }
    layout.root.setActive(false);
    layout.setActive(false);
    if ((layout.timer != null) && (!layout.timer.isFinished())) {
      layout.timer.stop();
    }
    // The scene is repainted so the deactivated layout leaves the screen at once.
    layout.scene.paintDirtyRegions();
  }
  
  /**
   * Drops render references so the card can be collected; later calls that need layout
   * would throw.
   */
  public final void release() {
    if (layout != null) {
      layout.images = null;
      layout.cardConfig = null;
      layout.resources = null;
      layout.animations = null;
      layout.texts = null;
    }
    layout = null;
    card = null;
    host = null;
  }
  
  public final void onStart() {}
  
  public final void onStop() {}
  
  public final void onProgress(int mark) {}
  
  public final void setProgress(double progress)
  {
    // Needs layout, so it must not be called after release().
    layout.progress = progress;
  }
}
