package boot;

import java.awt.event.KeyEvent;

/**
 * Handles card keys and selection highlight, and may start a startup playlist before rendering.
 */
public final class KeyHandler
  implements StateListener
{
  BootstrapCard view;
  MenuLayout renderContext;
  boolean keyLocked = false;
  private BaseXlet host;
  ChainedTask timer = null;
  
  public KeyHandler(BaseXlet host, BootstrapCard menu, MenuLayout renderer, int playlistId) {
    this.host = host;
    view = menu;
    renderContext = renderer;
    if (playlistId != -1) {
      timer = new BackgroundPlaylistLoop(this, playlistId);
    }
  }
  
  public final void handleKey(KeyEvent event) {
    // Keys are ignored after Enter until the delayed action runs, and after release.
    if ((keyLocked) || (view == null)) {
      System.out.println(new StringBuffer().append("blocked key ").append(event.getKeyCode()).toString());
      return;
    }
    
    // Enter shows the pressed state, then acts 250 ms later so the highlight is visible.
    if (event.getKeyCode() == 10) {
      keyLocked = true;
      renderContext.setState(view.getSelection(), 2);
      host.scheduleTimer(250L, new KeyEventAction(this, event));
    }
    else {
      int previousState = view.getSelection();
      view.handleKey(event);
      int newState = view.getSelection();
      // Clears the old highlight before setting the new one; if the selection is unchanged it ends
      // highlighted.
      renderContext.setState(previousState, 0);
      renderContext.setState(newState, 1);
    }
  }
  
  public final void refresh() {
    if (timer != null) {
      // Run the pending task unless the player already shows its playlist
      boolean alreadyPlaying = (PlayerController.getPsrPlayListId() == timer.playlistId)
        && (PlayerController.getPlayListIdValue() == timer.playlistId);
      if (!alreadyPlaying) {
        timer.execute();
        return;
      }
    }
    renderContext.select(view.getSelection());
  }
  
  public final void pause() {
    if (renderContext == null) {
      return;
    }
    renderContext.root.setActive(false);
    renderContext.setActive(false);
    if ((renderContext.timer != null) && (!renderContext.timer.isFinished())) {
      renderContext.timer.stop();
    }
    renderContext.context.isEmpty();
  }
  
  /**
   * Drops render references so the card can be collected; later calls that need renderContext
   * would throw.
   */
  public final void release() {
    if (renderContext != null) {
      renderContext.images = null;
      renderContext.data = null;
      renderContext.resources = null;
      renderContext.animations = null;
      renderContext.texts = null;
    }
    renderContext = null;
    view = null;
    host = null;
  }
  
  public final void onStart() {}
  
  public final void onStop() {}
  
  public final void onProgress(int timestamp) {}
  
  /**
   * Throws if called after release.
   */
  public final void setSpeed(double speed)
  {
    renderContext.progress = speed;
  }
}
