/*
 * Turns the callbacks of a card layout XML into a ParsedConfig. Each element start creates the
 * object it describes and appends it to result, and the attributes that follow fill that object.
 * The image, state, cursor and bar elements are all filled through one shared image field. Font
 * and text attributes are routed by the current element name. Callers read result once parsing
 * ends.
 */
package boot;

/**
 * Reads a card layout XML into a ParsedConfig; image paths are taken relative to the card's
 * folder or URL. Elements: image (src, x, y), button with three state images (normal, selected,
 * pressed), cursor and bar (src, x, y), font (src, chars, widths, advances, space, kerning) and
 * text (name, x, y).
 */
public final class LayoutParser extends StatusMessage {
   public ParsedConfig result = new ParsedConfig();
   private final String folder;
   private ImageElement image;
   private ButtonImages button;
   private FontStripInfo font;
   private TextElement text;

   public LayoutParser(String folder) {
      this.folder = folder;
   }

   public final void onElementStart(String element) throws Exception {
      super.onElementStart(element);
      // Cleared on every element so that attributes of a button, font or text never land on the
      // previous image.
      this.image = null;
      if ("image".equals(element)) {
         this.image = new ImageElement();
         this.result.images.add(this.image);
      } else if ("button".equals(element)) {
         this.button = new ButtonImages();
         this.result.buttons.add(this.button);
      } else if ("state".equals(element)) {
         this.image = new ImageElement();
         // Each state fills the next slot of the most recent button, so a button's states must
         // follow it in order.
         this.button.items[this.button.count++] = this.image;
      } else if ("cursor".equals(element) || "bar".equals(element)) {
         if (this.result.cursorAndBar == null) {
            this.result.cursorAndBar = new ImagePair();
         }

         this.image = new ImageElement();
         this.result.cursorAndBar.images["cursor".equals(element) ? 0 : 1] = this.image;
         ++this.result.cursorAndBar.count;
      } else if ("font".equals(element)) {
         this.font = new FontStripInfo();
         // Kerning defaults to an empty string when the attribute is absent.
         this.font.kerning = "";
         this.result.font = this.font;
      } else if ("text".equals(element)) {
         this.text = new TextElement();
         this.result.texts.add(this.text);
      }
   }

   public final void onAttribute(String key, String value) throws Exception {
      if (this.image != null) {
         if ("src".equals(key)) {
            this.image.path = this.resolve(value);
         } else if ("x".equals(key)) {
            this.image.x = Integer.parseInt(value);
         } else if ("y".equals(key)) {
            this.image.y = Integer.parseInt(value);
         }
      } else if ("font".equals(this.currentElement)) {
         if ("src".equals(key)) {
            this.font.path = this.resolve(value);
         } else if ("chars".equals(key)) {
            this.font.glyphSet = value;
         } else if ("widths".equals(key)) {
            // parseValues leaves its result in advances, so widths are parsed there, moved to
            // widths, and the earlier advances are put back. For example, advances="7,8" with
            // widths="5,6" ends with advances [7,8] and widths [5,6] in either attribute order.
            int[] savedAdvances = this.font.advances;
            this.font.parseValues(value);
            this.font.widths = this.font.advances;
            this.font.advances = savedAdvances;
         } else if ("advances".equals(key)) {
            this.font.parseValues(value);
         } else if ("space".equals(key)) {
            this.font.spaceWidth = Integer.parseInt(value);
         } else if ("kerning".equals(key)) {
            this.font.kerning = value;
         }
      } else if ("text".equals(this.currentElement)) {
         if ("name".equals(key)) {
            this.text.name = value;
         } else if ("x".equals(key)) {
            this.text.x = Integer.parseInt(value);
         } else if ("y".equals(key)) {
            this.text.y = Integer.parseInt(value);
         }
      }
   }

   /**
    * For example, folder "disc/card" and file "bg.png" give "disc/card/bg.png".
    */
   private String resolve(String file) {
      return this.folder + "/" + file;
   }
}
