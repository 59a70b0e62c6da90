/*
 * Delays location searches while the user types, so only the text left after a 150 ms pause is
 * searched.
 */
package au.com.daltatia.ui.weather;

import android.text.Editable;
import android.text.TextWatcher;

public class LocationSearchWatcher implements TextWatcher {
    public final ChooseLocationActivity activity;

    public LocationSearchWatcher(ChooseLocationActivity activity) {
        super();
        this.activity = activity;
    }

    /** Once the user types we'll prompt with a dropdown of possible suggestions */
    @Override
    public void onTextChanged(final CharSequence query, int start, int before, int count) {
        // The pending runnable is static and shared, so each keystroke cancels the previous one.
        // Example: typing "Syd" quickly posts three runs, but only the last one, with "Syd", fires
        // 150 ms after the final key.
        if (ChooseLocationActivity.pendingSearch != null) {
            ChooseLocationActivity.searchHandler.removeCallbacks(ChooseLocationActivity.pendingSearch);
            ChooseLocationActivity.pendingSearch = null;
        }
        ChooseLocationActivity.pendingSearch = () -> {
            // Cleared before searching so the next keystroke does not try to cancel a run that has
            // already started.
            ChooseLocationActivity.pendingSearch = null;
            ChooseLocationActivity.runSearch(activity, query.toString());
        };
        ChooseLocationActivity.searchHandler.postDelayed(ChooseLocationActivity.pendingSearch, 150);
    }

    @Override
    public void afterTextChanged(Editable s) { /* Not Used */
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* Not Used */
    }
}
