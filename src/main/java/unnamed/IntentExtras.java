package unnamed;

/**
 * Names of the extras that screens pass to each other.
 */
public final class IntentExtras {
    /** The tab code (int) to open once the started screen is done. */
    public static final String TAB_ID = "tabId";

    private IntentExtras() {
    }
}
