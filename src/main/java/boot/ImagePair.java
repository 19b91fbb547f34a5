/*
 * Two-slot holder for image elements, with a count starting at zero.
 */
package boot;

public final class ImagePair
{
    public ImageElement[] images;
    public int          count; 
    
    /**
     * Class constructor.
     */
    public ImagePair()
    {
        images = new ImageElement[2];
        count  = 0;
    }
}
