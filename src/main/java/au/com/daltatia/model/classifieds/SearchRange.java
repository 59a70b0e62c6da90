/*
 * Holds a from/to integer bound pair for a search filter, where Search treats zero as an open,
 * unset bound.
 */
package au.com.daltatia.model.classifieds;

import java.io.Serializable;

public class SearchRange implements Serializable {
    private static final long serialVersionUID = 20140904L;

    int from;
    int to;

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public void setFrom(int value) {
        from = value;
    }

    public void setTo(int value) {
        to = value;
    }
}
