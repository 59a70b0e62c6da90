package unnamed;

import java.util.ArrayList;

/**
 * One location search's rows, kept by the text searched.
 */
public class SearchResults {
    public String keyword;
    /** True for the recent places shown for an empty search. */
    public boolean recent;
    public ArrayList suggestions = new ArrayList();
}
