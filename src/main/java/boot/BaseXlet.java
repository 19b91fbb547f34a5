package boot;

import com.lormevio.bluray.msg.MessageQueue;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.tv.xlet.XletContext;

public class BaseXlet extends AppXlet implements KeyListener {

    public Scene scene;
    private SlotTable timers;
    private long startTime;
    private long lastFrame;
    public PlayerProvider player;

    /**
     * Starts the graphics subsystem, the player and the timer table.
     */
    public final void setUp() throws InterruptedException {
        // Graphics must exist before the scene is registered and the player is set up.
        setupGraphics();
        DebugSettings.logDisplay(scene);
        player = createPlayer();
        if (isDebug()) {
            PlayerController.initializeAutostart(player, getContext(), this, this, createMediaSource());
        } else {
            PlayerController.initialize(player, getContext(), this, this);
        }

        timers = new SlotTable();
        startTime = System.currentTimeMillis();
        lastFrame = -1;
        onStart();
    }

    public final void setupGraphics() {
        Screen.init(this);
        Screen.show();
        Screen.addListener(this);
        int width = 1920;
        int height = 1080;
        GraphicsState.image = Screen.createBuffer(width, height);
        GraphicsState.graphics = (Graphics2D) GraphicsState.image.getGraphics();
        GraphicsState.clipX = width;
        GraphicsState.clipY = height;
        GraphicsState.resetComposite();
        scene = new MainScreen(this, 41);
    }

    public final void tearDown() {
        DebugSettings.logBool(1, "Interrupted", Thread.currentThread().isInterrupted());
        PlayerController.fireOnStopping();
        // Subclass hooks run around stopping the player. Graphics are disposed only after both
        // have run.
        onLoad();
        PlayerController.stopPlayer(false);
        onUnload();
        disposeGraphics();
        Screen.removeListener(this);
        Screen.destroy();
        PlayerController.terminate();
    }

    protected PlayerProvider createPlayer() {
        return new PlayerFactory();
    }

    protected StateListener createMediaSource() {
        return null;
    }

    public void onUnload() {

    }

    public void onLoad() {

    }

    protected boolean isDebug() {
        return false;
    }

    protected void onStart() {

    }

    public final void paused() {

    }

    public final void restarted() {

    }

    public void keyPressed(KeyEvent event) {

    }

    public void keyTyped(KeyEvent event) {

    }

    public void keyReleased(KeyEvent event) {

    }

    /**
     * Occupy a free timer slot for the action
     */
    public final void scheduleTimer(long timeout, Action action) {
        // Reuses this action's slot if it has one, otherwise takes the first free slot. It throws
        // when the table is full.
        SlotTable table = this.timers;
        int index = table.indexOf(action);
        if (index == -1) {
            index = table.indexOf(null);
        }
        if (index == -1) {
            throw new RuntimeException("Too many timers");
        }
        table.timestamps[index] = System.currentTimeMillis() + timeout;
        table.entries[index] = action;
    }

    /**
     * Reset timer slot
     */
    public void cancelTimer(Action action) {
        SlotTable table = this.timers;
        int index = table.indexOf(action);
        if (index != -1) {
            // -1 marks the slot as free, because dispatchMessages only fires positive timestamps.
            table.timestamps[index] = -1L;
            table.entries[index] = null;
        }
    }

    /**
     * Advances the scene's timed actions by the frames elapsed since the last update.
     */
    public final boolean updateApplication() {
        if (scene == null) {
            return false;
        }
        long currentTime = System.currentTimeMillis() - startTime;
        Scene scene = this.scene;
        // Gives the number of whole frames missed since the last update, where a frame is priority
        // milliseconds long. For example, with priority 41, at 410 ms and lastFrame 8, i is 1.
        int i = (int) ((currentTime / scene.priority) - lastFrame - 1);
        boolean dirty = false;
        if (i >= 0) {
            scene = this.scene;
            // Works on a copy, so listeners that step or stop and change the list do not disturb
            // the loop.
            scene.pendingListeners.clear();
            int size = scene.listeners.size();
            for (int index = 0; index < size; index++) {
                scene.pendingListeners.add(scene.listeners.get(index));
            }
            size = scene.pendingListeners.size();
            for (int index = 0; index < scene.pendingListeners.size(); index++) {
                TimedAction item = (TimedAction) scene.pendingListeners.get(index);
                // fast-forwarding
                if (scene.contains(item)) {
                    int steps = i;
                    TimedAction action = item;
                    // Only actions that have already started are fast-forwarded, clamped to their
                    // last frame. Position 0 always plays its first frame.
                    if (action.position > 0) {
                        int value = action.position + steps;
                        int bounds = action.duration - 1;
                        if (value > bounds) {
                            value = bounds;
                        }
                        action.position = value;
                    }
                    action.step(action.position);
                    action.position++;
                }
            }

            for (int index = 0; index < scene.pendingListeners.size(); index++) {
                TimedAction action;
                if ((action = (TimedAction) scene.pendingListeners.get(index)).isFinished()) {
                    action.stop();
                }
            }
            // The frame counts as dirty when any listener existed at the start of the pass.
            dirty = size > 0;
            lastFrame = currentTime / scene.priority;
        }
        dirty |= scene.isEmpty();
        return dirty;
    }

    public final boolean dispatchMessages() throws InterruptedException {
        boolean messages = super.dispatchMessages();
        SlotTable table = this.timers;
        long time = System.currentTimeMillis();
        boolean eventOccurred = false;
        int length = table.timestamps.length;
        for (int index = 0; index < length; index++) {
            // Clears the slot before running the action, so the action can schedule itself again.
            if (table.timestamps[index] > 0 && time >= table.timestamps[index]) {
                Action action = table.entries[index];
                table.timestamps[index] = -1;
                table.entries[index] = null;
                action.execute();
                eventOccurred = true;
            }
        }

        return messages | eventOccurred;
    }

    public static void disposeGraphics() {
        if (GraphicsState.graphics != null) {
            GraphicsState.graphics.dispose();
            GraphicsState.graphics = null;
        }
        if (GraphicsState.image != null) {
            Screen.destroyBuffer(GraphicsState.image);
            GraphicsState.image = null;
        }
    }
}
