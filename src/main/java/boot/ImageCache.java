/*
 * Caches loaded images in a HashMap keyed by path string, or by the URL object itself for loadUrl.
 * loadFromSpec walks a ParsedConfig's image list, the cursor/bar pair, each button's three images
 * and the font strip, loading each one and waiting for it before storing it. http/https paths are
 * created through the Toolkit, and other paths go through ImageUtil.loadImage. releaseAll flushes
 * every image and empties the map.
 */
package boot;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public final class ImageCache extends HashMap
{
    /**
     * Gets an image from the cache.
     * 
     * @param src The image file name - used as the cache key.
     */
    public final Image getImage(String src)
    {
        return (Image) get(src);
    }

    /**
     * Loads all images required by the given layout into this ImageCache
     *
     * @param spec The parsed config to load resources from
     */
    public final boolean
    loadFromSpec(ParsedConfig spec)
    {
        boolean success = false;
        // Only a spec with a non-null images list loads anything and returns true; with a null
        // list, the cursor, buttons and font are skipped and the result is false.
        if(spec != null && spec.images != null){
            if(spec.images != null){
                // Load the menu list entries
                for (int i=0; i<spec.images.size(); i++) {
                    ImageElement info = (ImageElement) spec.images.get(i);
                    loadEntry(info);
                }
            }
    
            // Loads both slots of the pair without checking count.
            if(spec.cursorAndBar != null) {
                loadEntry(spec.cursorAndBar.images[0]);
                loadEntry(spec.cursorAndBar.images[1]);
            }
    
            if(spec.buttons != null){
                // Load the title list entries
                for (int i=0; i<spec.buttons.size(); i++) {
                    // Each button adds three images, items 0 to 2.
                    ButtonImages button = (ButtonImages) spec.buttons.get(i);
                    loadEntry(button.items[0]);
                    loadEntry(button.items[1]);
                    loadEntry(button.items[2]);
                }
            }

            // The font strip is loaded inline rather than through loadEntry, so it has no
            // containsKey check and is reloaded and replaced on every call.
            if(spec.font != null){
                    DebugLog.getInstance().logMessage("loading font strip: " + spec.font.path);
                    Image tempImg = null;
                    
                    if (isUrl(spec.font.path)) {
                        DebugLog.getInstance().logMessage("Treating as a URL");
                        try{
                            URL url = new URL(spec.font.path);
                            tempImg = Toolkit.getDefaultToolkit().createImage(url);
                        }
                        catch (MalformedURLException e){
                        	DebugLog.getInstance().logError("Unable to load via URL. Trying to treat as a file", e);
                            
                            tempImg = ImageUtil.loadImage(spec.font.path);
                        }
                    }
                    else{
                        tempImg = ImageUtil.loadImage(spec.font.path);
                    }
                    
                    ImageUtil.waitForImage(tempImg);
                    this.put(spec.font.path, tempImg);
                } 
            success = true;
            }
            
        return success;
    }

    
    public final void loadUrl(URL url) {
        // Keyed by the URL object, so getImage, which takes a String, does not look these entries
        // up.
        if (!this.containsKey(url)) {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Image image = toolkit.createImage(url);
            ImageUtil.waitForImage(image);
            this.put(url, image);
        }
    }

    
    private void
    loadEntry(ImageElement entry)
    {
        // Skipping paths already present means the first image loaded for a path is kept and later
        // specs reuse it.
        if (!containsKey(entry.path)) {
            log(entry.path);
            
            Image tempImg = null;
            
            if (isUrl(entry.path)) {
                DebugLog.getInstance().logMessage("Treating as a URL");
                try{
                    URL url = new URL(entry.path);
                    tempImg = Toolkit.getDefaultToolkit().createImage(url);
                }
                catch (MalformedURLException e){
                	DebugLog.getInstance().logError("Unable to load via URL. Trying to treat as a file", e);
                    
                    tempImg = ImageUtil.loadImage(entry.path);
                }
            }
            else{
                tempImg = ImageUtil.loadImage(entry.path);
            }
            
            ImageUtil.waitForImage(tempImg);
            this.put(entry.path, tempImg);
        }
    }
    
    private static boolean isUrl(String filename)
    {
        if(filename.toLowerCase().startsWith("http:")
                        || filename.toLowerCase().startsWith("https:"))
            return true;
        else
            return false;
    }

    
    /**
     * Releases all Image objects held by this ImageCache from memory.
     */
    public final void releaseAll(){
        Collection images = values();
        Iterator i = images.iterator();
        while(i.hasNext()){
            Image image = (Image)i.next();
            ImageUtil.flushImage(image);
        }
        // Clearing after the flush leaves the cache empty, so later getImage calls return null
        // until images are loaded again.
        clear();
    }

    private static void
    log(String msg)
    {
    	DebugLog.getInstance().logMessage("loading image: " + msg);
    }
}
