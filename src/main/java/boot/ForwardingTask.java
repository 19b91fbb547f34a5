package boot;

final class ForwardingTask extends ChainedTask {
    final PlaybackHandler outer;
    private final BaseXlet owner;

    ForwardingTask(PlaybackHandler ph, int id, BaseXlet baseXlet) {
        super(id);
        outer = ph;
        owner = baseXlet;
    }

    public final void onStart() {
        super.onStart();
        ((AppXlet)owner).postMessage(new PlayingMessage(this));
    }
}
