package boot;

import java.util.TimerTask;

/**
 * This is a {@link java.util.TimerTask} implementation which checks if the connection handler has a non-empty
 * timestamp value. If it's non-empty, the timed-out flag is set to false. If the timestamp is empty, the timed-out
 * flag is set to true and the waiting owner is notified.
 */
final class ReadyCheckTask extends TimerTask {

    private final FeatureRequest owner;

    ReadyCheckTask(FeatureRequest owner) {
        this.owner = owner;
    }

    /**
     * Holds the owner's monitor, so notify is legal and the flag write is seen by the waiter.
     */
    public final void run() {
        synchronized (owner) {
            // Starts empty, so a failure reading the timestamp counts as a timeout.
            String time = "";
            try {
                time = owner.connection.serverTimeStamp;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!"".equals(time)) {
                owner.timedOut = false;
            } else {
                // Only the timeout path wakes the owner. A received timestamp leaves the waiter
                // asleep.
                owner.timedOut = true;
                owner.notify();
            }
        }
    }
}
