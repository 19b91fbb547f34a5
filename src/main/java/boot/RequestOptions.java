/*
 * Holds a name, value and comment with secure, persistent and httpOnly flags; construction sets
 * the flags false and leaves the strings null.
 */
package boot;

import java.util.HashMap;

public final class RequestOptions{
    public boolean secure;
    public boolean persistent;
    public boolean httpOnly;
    public String value;
    public String comment;
    public String name;

    public RequestOptions() {
        new HashMap();

        secure = false;
        httpOnly = false;
        persistent = false;
    }
}
