package boot;

import java.util.ArrayList;

/**
 * A card layout as LayoutParser reads it from the card XML.
 */
public final class ParsedConfig {
   /** ImageElement: the card's still images */
   public ArrayList menuList = new ArrayList();
   /** The cursor image and the progress bar image, when the card has them */
   public ImagePair options;
   /** ButtonImages: one per button, its normal, selected and pressed images */
   public ArrayList titleList = new ArrayList();
   /** The bitmap font strip for the texts, when the card has texts */
   public FontStripInfo settings;
   /** TextElement: the card's texts */
   public ArrayList itemList = new ArrayList();
}
