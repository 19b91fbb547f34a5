/*
 * Owns the default HScene with one 1920 by 1080 canvas and handles drawing, text measuring and key
 * fan-out. init must run first: it builds the canvas and key forwarder around the message queue
 * and points ImageUtil's MediaTracker at the canvas. show then makes the scene visible, focuses
 * the canvas and takes its Graphics2D. The measuring and drawing helpers use that Graphics2D, so
 * they work only after show and before destroy. dispatchKey sends each key to the listeners added
 * with addListener.
 */
package boot;

import com.lormevio.bluray.msg.MessageQueue;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import org.dvb.ui.DVBBufferedImage;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;

public final class Screen {
    private static HScene scene;
    private static Graphics2D graphics;
    private static KeyEventForwarder keyHandler;
    private static Component canvas;
    private static ArrayList keyListeners;

    /**
     * Alpha 0, so the scene and canvas backgrounds paint nothing.
     */
    private static final Color transparent = new Color(0, 0, 0, 0);

    public static void init(MessageQueue mq){
        // setup scene/canvas
        scene = HSceneFactory.getInstance().getDefaultHScene();
        scene.setBackground(transparent);

        canvas = new RepaintSurface(mq);
        canvas.setBackground(transparent);

        keyHandler = new KeyEventForwarder(mq);
        keyListeners = new ArrayList();

        scene.add(canvas);

        canvas.setBounds(0, 0, 1920, 1080);
        canvas.addKeyListener(keyHandler);

        ImageUtil.tracker = new MediaTracker(canvas);
        ImageUtil.baseDir = null;
    }

    /**
     * Unload screen.
     */
    public static void destroy(){
        // Calling destroy before init, or a second time, does nothing.
        if(scene == null) return;

        if(graphics != null){
            graphics.dispose();
            graphics = null;
        }

        canvas.removeKeyListener(keyHandler);

        keyHandler = null;
        scene.setVisible(false);
        scene.dispose();
        scene = null;
    }

    public static void show(){
        scene.setVisible(true);
        // The key listener sits on the canvas, so the canvas needs focus to receive keys.
        canvas.requestFocus();

        graphics = (Graphics2D) canvas.getGraphics();
        // Src makes drawn pixels, alpha included, replace what is there instead of blending with
        // it.
        graphics.setComposite(AlphaComposite.Src);
    }

    public static void addListener(KeyListener listener){
        keyListeners.add(listener);
    }

    public static void removeListener(KeyListener listener){
        keyListeners.remove(listener);
    }

    public static Image createBuffer(int width, int height){
        DebugSettings.logLongPair(1, "Creating buffer:", width, height);
        return new DVBBufferedImage(width, height);
    }

    public static void destroyBuffer(Image image){
        if(image != null){
            DebugSettings.log(1, "Destroying buffer");
            // The cast assumes the image came from createBuffer; any other Image type throws
            // ClassCastException here.
            image.flush();
            ((DVBBufferedImage)image).dispose();
        }
    }

    public static int stringWidth(Font font, String text) {
        return (graphics.getFontMetrics(font)).stringWidth(text);
    }

    public static int ascent(Font font) {
        return (graphics.getFontMetrics(font)).getAscent();
    }

    public static int lineHeight(Font font) {
        return (graphics.getFontMetrics(font)).getHeight();
    }

    public static void drawImage(Image image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2) {
        graphics.drawImage(image, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null);
    }

    public static void clearRect(int x, int y, int width, int height) {
        Composite oldMode = graphics.getComposite();
        // Clear leaves the rectangle fully transparent; the saved composite is put back so later
        // drawing is unchanged.
        graphics.setComposite(AlphaComposite.Clear);
        graphics.fillRect(x, y, width, height);
        graphics.setComposite(oldMode);
    }

    public static void sync(){
        // Flushes drawing already sent to the toolkit so it reaches the display.
        Toolkit.getDefaultToolkit().sync();
    }

    static void dispatchKey(KeyEvent event, int id) {
        // Keys go to a copy of the list, so a listener may add or remove listeners while it
        // handles one; a listener added during dispatch is not called this round.
        ArrayList listeners = new ArrayList(keyListeners);
        // Event ids other than pressed, released and typed are ignored.
        if(id == KeyEvent.KEY_PRESSED) {
            int count = listeners.size();
            for(int f = 0; f < count; f++){
                ((KeyListener)listeners.get(f)).keyPressed(event);
            }
        }else if(id == KeyEvent.KEY_RELEASED) {
            int count = listeners.size();
            for(int f = 0; f < count; f++){
                ((KeyListener)listeners.get(f)).keyReleased(event);
            }
        }else if(id == KeyEvent.KEY_TYPED) {
            int count = listeners.size();
            for(int f = 0; f < count; f++){
                ((KeyListener)listeners.get(f)).keyTyped(event);
            }
        }
    }
}
