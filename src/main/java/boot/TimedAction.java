/*
 * Owner registration marks a running action; start and stop add it to and remove it from the
 * queue, with hooks at each end.
 */
package boot;

/**
 * A step-driven action that counts position from 0 up to duration while registered on a TimedActionQueue.
 */
public abstract class TimedAction {
	private TimedActionQueue owner;
	public int duration;
	public int position;

	public TimedAction(TimedActionQueue taskQueue, int duration) {
		this.owner = taskQueue;
		this.duration = duration;
		this.position = 0;
	}

	/**
	 * stop runs first, so restarting a running action ends the old run, with its onStop, before
	 * position resets to 0.
	 */
	public final void start() {
		this.stop();
		this.position = 0;
		this.onStart();
		this.owner.add(this);
	}

	/**
	 * Acts only while registered. For duration 10 it calls step(9) and then sets position to 10,
	 * so isFinished is true before onStop runs.
	 */
	public final void stop() {
		if (this.owner.contains(this)) {
			this.step(this.duration - 1);
			this.position = this.duration;
			this.owner.remove(this);
			this.onStop();
		}
	}

	public final boolean isFinished() {
		return this.position == this.duration;
	}

	public void onStart() {
	}

	public abstract void step(int position);

	public void onStop() {
	}
}
