/*
 * Task that, when started, runs the ChainedTask start logic and then posts a PlayingMessage about
 * itself to its owning BaseXlet.
 */
package boot;

final class ForwardingTask extends ChainedTask {
    final PlaybackHandler handler;
    private final BaseXlet owner;

    ForwardingTask(PlaybackHandler ph, int id, BaseXlet baseXlet) {
        super(id);
        handler = ph;
        owner = baseXlet;
    }

    public final void onStart() {
        super.onStart();
        owner.postMessage(new PlayingMessage(this));
    }
}
