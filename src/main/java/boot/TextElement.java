package boot;

/**
 * A text of a card layout: the label key the card fills in, and where it is drawn.
 */
public final class TextElement {
   /**
    * name goes to BootstrapCard.getLabel; the cards here return "" for unknown keys.
    */
   public String name;
   public int x;
   public int y;
}
