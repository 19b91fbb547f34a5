/*
 * Builds one boot menu card as panes under a full-screen LayeredPanel, from a parsed config and an
 * image cache. It creates an optional header with the configured images, three-state button sprite
 * sets, bitmap-font labels whose text comes from the card, and an optional cursor with a clipped
 * progress bar. Each element gets the next z value in creation order. The root starts inactive;
 * select activates everything, highlights one button, starts the progress timer and repaints at
 * once. setState sets a button's frame directly.
 */
package boot;

import java.awt.Image;
import java.net.URL;
import java.util.StringTokenizer;

public final class MenuLayout {

    TimedActionQueue scene;
    LayeredPanel root;
    Pane[] images;
    AnimatedSpriteSet[] animations;
    TextBlock[] texts;
    Pane cursor;
    Pane highlight;
    ClipContainer bar;
    ProgressBarAction timer;
    double progress = 0.0;
    ParsedConfig cardConfig;
    ImageCache resources;

    public MenuLayout(TimedActionQueue scene, ImageCache resources, ParsedConfig cardConfig, HeaderImage headerImage, BootstrapCard card) {
        this.cardConfig = cardConfig;
        this.scene = scene;
        this.resources = resources;
        build(card, headerImage);
    }

    /**
     * Button i shows frame 1 and the others frame 0; an index outside the buttons, such as -1,
     * highlights none.
     */
    public final void select(int index) {
        for (int i = 0; animations != null && i < animations.length; i++) {
            animations[i].selectFrame(index == i ? 1 : 0);
        }

        setActive(true);
        root.setActive(true);

        // Only cards whose config has cursorAndBar have a timer.
        if (timer != null) {
            timer.start();
        }

        // Paints now instead of waiting for the next update.
        scene.paintDirtyRegions();
    }

    private void build(BootstrapCard card, HeaderImage headerImage) {
        // if the headerImage is null, no image is used and all of the rest of the images must be shifted over to the
        // left by 1. This is handled by an index offset that depends on whether an image is added at the front
        // of the array.
        int indexOffset = 0;

        // The header uses z 0; config images, buttons, texts and the cursor follow from 1 upward.
        int zIndex = 1;
        root = new LayeredPanel(scene, 0, 0, 1920, 1080, 1);
        root.setActive(false);
        root.setOpacity(100);

        // With no image list, no images are built, and a header image is dropped too.
        if ((cardConfig.images) != null) {
            int length = (cardConfig.images).size();
            if (headerImage != null) {
                // Three config images plus a header give four slots, with the config images in
                // slots 1 to 3.
                length++;
            }
            images = new Pane[length];
            if (headerImage != null) {
                URL url = headerImage.url;
                Image image = (Image) resources.get(url);
                ImageSprite imageSprite = new ImageSprite(image);
                images[0] = new Pane(root, imageSprite, headerImage.x, headerImage.y, 0);
                indexOffset = 1;
            }
            for (int i = 0; i < (cardConfig.images).size(); i++) {
                ImageElement imageInfo = (ImageElement) (cardConfig.images).get(i);
                String imgPath = imageInfo.path;
                Image image = resources.getImage(imgPath);
                ImageSprite sprite = new ImageSprite(image);
                images[i + indexOffset] = new Pane(root, sprite, imageInfo.x, imageInfo.y, zIndex);
                zIndex++;
            }
        }

        if ((cardConfig.buttons) != null) {
            int length = (cardConfig.buttons).size();
            animations = new AnimatedSpriteSet[length];
            for (int i = 0; i < (cardConfig.buttons).size(); i++) {
                ButtonImages button = (ButtonImages) (cardConfig.buttons).get(i);
                // Each button needs at least three items; they become frames 0 to 2 of its sprite
                // set.
                ImageSprite[] sprites = new ImageSprite[3];
                for (int index = 0; index < 3; index++) {
                    sprites[index] = new ImageSprite(resources.getImage(button.items[index].path));
                }
                int[] xbuffer = new int[3];
                for (int index = 0; index < 3; index++) {
                    xbuffer[index] = button.items[index].x;
                }
                int[] ybuffer = new int[3];
                for (int index = 0; index < 3; index++) {
                    ybuffer[index] = button.items[index].y;
                }
                int[] opacitybuff = new int[3];
                for (int index = 0; index < 3; index++) {
                    // All three frames are fully opaque.
                    opacitybuff[index] = 100;
                }
                animations[i] = new AnimatedSpriteSet(root, sprites, xbuffer, ybuffer, opacitybuff, zIndex);
                zIndex++;
            }
        }
        if ((cardConfig.font) != null) {
            String imgPath = cardConfig.font.path;
            ImageSprite fontSprite = new ImageSprite(resources.getImage(imgPath));
            // Start of each glyph in the font strip: widths {5,7,4} give {0,5,12}.
            int[] kerningOffsets = cumulativeOffsets(cardConfig.font.widths);
            BitmapFont font = new BitmapFont(fontSprite, kerningOffsets, cardConfig.font.widths, cardConfig.font.spaceWidth, cardConfig.font.glyphSet, cardConfig.font.advances, parseKerning(cardConfig.font.kerning));
            if ((cardConfig.texts) != null) {
                int length = (cardConfig.texts).size();
                texts = new TextBlock[length];
                for (int i = 0; i < texts.length; i++) {
                    TextElement staticText = ((TextElement) (cardConfig.texts).get(i));
                    String name = staticText.name;
                    // The label text comes from the card under the element's name.
                    String value = card.getLabel(name);
                    texts[i] = new TextBlock(root, font, value, staticText.x, staticText.y, zIndex);
                    zIndex++;
                }
            }
        }

        if ((cardConfig.cursorAndBar) != null) {
            // An Integer.MAX_VALUE duration keeps the timer running from select until the card is
            // paused.
            timer = new ProgressBarAction(this, scene, Integer.MAX_VALUE);
            // Config slot 0 is the cursor and slot 1 the bar.
            ImageElement cursorInfo = cardConfig.cursorAndBar.images[0];
            ImageElement barInfo = cardConfig.cursorAndBar.images[1];
            ImageSprite cursorSprite = new ImageSprite(resources.getImage(cursorInfo.path));
            ImageSprite barSprite = new ImageSprite(resources.getImage(barInfo.path));
            cursor = new Pane(root, cursorSprite, cursorInfo.x, cursorInfo.y, zIndex);
            zIndex++;
            bar = new ClipContainer(root, barInfo.x, barInfo.y, 0, barSprite.height, zIndex);
            // The highlight is a child of the bar container, not the root, and shares the bar's z
            // value.
            highlight = new Pane(bar, barSprite, barInfo.x, barInfo.y, zIndex);
        }
    }


    /**
     * Prefix sums that exclude the current element: result[i] is the total of offsets[0..i-1].
     */
    private static int[] cumulativeOffsets(int[] offsets) {
        int[] result = new int[offsets.length];
        int total = 0;
        for (int i = 0; i < result.length; i++) {
            result[i] = total;
            total += offsets[i];
        }
        return result;
    }

    /**
     * Parse the kerning string of the bitmap font to create the kerning table.
     * This information is used to precisely position two characters when drawn.
     * An example of this is 'A' and 'Y'. Notice how the 'Y' overlaps the 'A' when the kerning table indicates it.
     */
    private static Kerning[] parseKerning(String kerning) {
        StringTokenizer st = new StringTokenizer(kerning, " ");
        // A count that is not a multiple of three yields an empty table rather than a partial one.
        if (st.countTokens() % 3 != 0) {
            return new Kerning[0];
        }

        // One entry per triple: "A Y -2 T o -1" gives ('A','Y',-2) and ('T','o',-1).
        Kerning[] array = new Kerning[st.countTokens() / 3];
        int index = 0;
        char first = ' ';
        char second = ' ';
        int count = 0;
        while (st.hasMoreTokens()) {
            // start with the first letter
            if (index == 0) {
                // Only the first character of the token is used.
                first = st.nextToken().charAt(0);
            }
            // the second letter will now be processed
            else if (index == 1) {
                second = st.nextToken().charAt(0);
            } else {
                // the third entry is the kerning offset for the first and second letters
                int offset = Integer.parseInt(st.nextToken().trim());
                // add a kerning object to the array for the two characters
                array[count] = new Kerning(first, second, offset);
                count++;
            }
            // Cycles index through 0, 1, 2 so each triple fills first, second, then offset.
            if (++index > 2) {
                index = 0;
            }
        }
        return array;
    }

    /**
     * Skips groups that were never built; cursor, highlight and bar are created together, so one
     * null check covers all three.
     */
    void setActive(boolean active) {
        if (images != null) {
            for (int i = 0; i < images.length; i++) {
                images[i].setActive(active);
            }
        }
        if (animations != null) {
            for (int i = 0; i < animations.length; i++) {
                animations[i].setActive(active);
            }
        }
        if (texts != null) {
            for (int i = 0; i < texts.length; i++) {
                texts[i].setActive(active);
            }
        }
        if (cursor != null) {
            cursor.setActive(active);
            highlight.setActive(active);
            bar.setActive(active);
        }
    }

    /**
     * No bounds check; the config must have had buttons and index must be in range.
     */
    public final void setState(int index, int state) {
        animations[index].selectFrame(state);
    }
}
