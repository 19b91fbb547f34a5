package boot;

import java.util.ArrayList;

/**
 * A card layout as LayoutParser reads it from the card XML.
 */
public final class ParsedConfig {
   /** ImageElement: the card's still images */
   public ArrayList images = new ArrayList();
   /** The cursor image and the progress bar image, when the card has them */
   public ImagePair cursorAndBar;
   /** ButtonImages: one per button, its normal, selected and pressed images */
   public ArrayList buttons = new ArrayList();
   /** The bitmap font strip for the texts, when the card has texts */
   public FontStripInfo font;
   /** TextElement: the card's texts */
   public ArrayList texts = new ArrayList();
}
