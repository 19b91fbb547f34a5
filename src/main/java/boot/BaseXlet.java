/*
 * Runs an Xlet's screen, media player and one-shot timers around a 1920x1080 off-screen buffer.
 * setUp must come first: it builds the graphics and scene, gets a player from the createPlayer
 * hook, and initialises the controller in autostart or plain mode. It then resets the timer table
 * and clock before calling onStart. While running, updateApplication advances the scene's timed
 * actions by elapsed frames and repaints, and dispatchMessages fires expired timers after the
 * superclass messages. tearDown undoes setUp in reverse, with protected hooks around the player
 * stop.
 */
package boot;

import com.lormevio.bluray.msg.MessageQueue;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.tv.xlet.XletContext;

public class BaseXlet extends AppXlet implements KeyListener {

    /**
     * Created in setupGraphics; updateApplication returns false while it is still null.
     */
    public Scene scene;
    /**
     * Parallel timestamps and entries arrays: a slot is free when its entry is null, and a
     * timestamp of -1 marks it unarmed. The table is null until setUp, so scheduleTimer and
     * dispatchMessages need setUp first.
     */
    private SlotTable timers;
    /**
     * Wall-clock time at setUp; updateApplication measures frames relative to it.
     */
    private long startTime;
    /**
     * Index of the last frame processed; -1 makes the first update see missedFrames 0 during frame
     * 0 and run the actions once.
     */
    private long lastFrame;
    public PlayerProvider playerProvider;

    /**
     * Starts the graphics subsystem, the player and the timer table.
     */
    public final void setUp() throws InterruptedException {
        setupGraphics();
        // Runs after setupGraphics because it needs the scene.
        DebugSettings.initDisplayLog(scene);
        playerProvider = createPlayer();
        // Autostart passes the listener from createAutostartListener, which is null unless a
        // subclass overrides it.
        if (isAutostartMode()) {
            PlayerController.initializeAutostart(playerProvider, getContext(), this, this, createAutostartListener());
        } else {
            PlayerController.initialize(playerProvider, getContext(), this, this);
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
        // The buffer size is fixed here and published in GraphicsState for the drawing code.
        int width = 1920;
        int height = 1080;
        GraphicsState.image = Screen.createBuffer(width, height);
        GraphicsState.graphics = (Graphics2D) GraphicsState.image.getGraphics();
        GraphicsState.bufferWidth = width;
        GraphicsState.bufferHeight = height;
        GraphicsState.resetComposite();
        // MainScreen's constructor passes 41 to its superclass whatever arguments it gets.
        scene = new MainScreen(this, 41);
    }

    /**
     * fireOnStopping runs before the hooks, and the hooks bracket the player stop. Graphics are
     * released before the listener is removed and the screen destroyed, and the controller is
     * terminated last.
     */
    public final void tearDown() {
        DebugSettings.logBool(1, "Interrupted", Thread.currentThread().isInterrupted());
        PlayerController.fireOnStopping();
        beforePlayerStop();
        PlayerController.stopPlayer(false);
        afterPlayerStop();
        disposeGraphics();
        Screen.removeListener(this);
        Screen.destroy();
        PlayerController.terminate();
    }

    protected PlayerProvider createPlayer() {
        return new PlayerFactory();
    }

    protected StateListener createAutostartListener() {
        return null;
    }

    public void afterPlayerStop() {

    }

    public void beforePlayerStop() {

    }

    protected boolean isAutostartMode() {
        return false;
    }

    /**
     * Called last in setUp, once the timer table exists, so an override can schedule timers here.
     */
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
        // Reusing the action's own slot makes a reschedule replace its deadline instead of taking
        // a second slot.
        int index = this.timers.indexOf(action);
        if (index == -1) {
            index = this.timers.indexOf(null);
        }
        // Every slot holds another action, so the table is full.
        if (index == -1) {
            throw new RuntimeException("Too many timers");
        }
        // Absolute deadline; a timeout of 0 fires on the next dispatchMessages.
        this.timers.timestamps[index] = System.currentTimeMillis() + timeout;
        this.timers.entries[index] = action;
    }

    /**
     * Reset timer slot
     */
    public void cancelTimer(Action action) {
        // An action that is not scheduled is ignored; the slot is reset to the free state that
        // dispatchMessages also uses.
        int index = this.timers.indexOf(action);
        if (index != -1) {
            this.timers.timestamps[index] = -1L;
            this.timers.entries[index] = null;
        }
    }

    /**
     * Advances the scene's timed actions by the frames elapsed since the last update.
     */
    public final boolean updateApplication() {
        if (scene == null) {
            return false;
        }
        // Milliseconds since setUp.
        long currentTime = System.currentTimeMillis() - startTime;
        // Gives the number of whole frames missed since the last update, where a frame is
        // frameMillis milliseconds long. For example, with frameMillis 41, at 410 ms and lastFrame
        // 8, missedFrames is 1.
        int missedFrames = (int) ((currentTime / scene.frameMillis) - lastFrame - 1);
        boolean dirty = false;
        // Negative while still inside the last processed frame: at 400 ms with lastFrame 9, 400/41
        // is 9, and 9-9-1 gives -1, so no step runs.
        if (missedFrames >= 0) {
            // Copying into pendingActions shields the loop from actions added to or removed from
            // scene.actions while they step.
            scene.pendingActions.clear();
            int size = scene.actions.size();
            for (int index = 0; index < size; index++) {
                scene.pendingActions.add(scene.actions.get(index));
            }
            // Size of the snapshot, later used to decide whether the frame is dirty.
            size = scene.pendingActions.size();
            for (int index = 0; index < scene.pendingActions.size(); index++) {
                TimedAction action = (TimedAction) scene.pendingActions.get(index);
                // fast-forwarding
                if (scene.contains(action)) {
                    // Only actions already started skip ahead, clamped to the last frame so it is
                    // still stepped. With position 5, 3 missed frames and duration 7, 8 is clamped
                    // to 6.
                    if (action.position > 0) {
                        int value = action.position + missedFrames;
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

            // Finished actions are stopped only after every action has stepped this frame.
            for (int index = 0; index < scene.pendingActions.size(); index++) {
                TimedAction action;
                if ((action = (TimedAction) scene.pendingActions.get(index)).isFinished()) {
                    action.stop();
                }
            }
            dirty = size > 0;
            // Records the current frame index so the next update measures from here.
            lastFrame = currentTime / scene.frameMillis;
        }
        // Dirty regions are painted even when no new frame began.
        dirty |= scene.paintDirtyRegions();
        return dirty;
    }

    public final boolean dispatchMessages() throws InterruptedException {
        // Queued messages go first, then expired timers.
        boolean messages = super.dispatchMessages();
        long time = System.currentTimeMillis();
        boolean eventOccurred = false;
        int length = this.timers.timestamps.length;
        for (int index = 0; index < length; index++) {
            // The > 0 test skips slots cleared to -1.
            if (this.timers.timestamps[index] > 0 && time >= this.timers.timestamps[index]) {
                Action action = this.timers.entries[index];
                // The slot is freed before execute, so the action can reschedule itself into it.
                this.timers.timestamps[index] = -1;
                this.timers.entries[index] = null;
                action.execute();
                eventOccurred = true;
            }
        }

        // Non-short-circuit OR: true if either messages or timers did work.
        return messages | eventOccurred;
    }

    /**
     * Null checks make a repeated call harmless; the graphics context is disposed before its
     * buffer is destroyed.
     */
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
