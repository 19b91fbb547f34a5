package boot;

import java.net.URL;

/**
 * Plain mutable holder pairing an x/y position with a URL; the fields are not checked against
 * each other.
 */
public final class HeaderImage {

    /**
     * The three fields may be set in any order, and none is checked against the others.
     */
    public int x;
    public int y;
    /**
     * Null until assigned; nothing here opens or checks the URL.
     */
    public URL url;
}
