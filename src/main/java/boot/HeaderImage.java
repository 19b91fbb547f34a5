package boot;

import java.net.URL;

/**
 * Plain mutable holder pairing a start/end range with a URL; the fields are not checked against
 * each other.
 */
public final class HeaderImage {

    public int start;
    public int end;
    public URL url;
}
