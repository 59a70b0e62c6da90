package au.com.daltatia.ui.weather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import au.com.daltatia.R;
import au.com.daltatia.model.weather.Suggestion;

import java.util.ArrayList;
import java.util.List;

import unnamed.SearchResults;

/**
 * Rows for the location list. Wherever the keyword appears in a name, that part is shown in bold.
 */
public class SuggestionAdapter extends ArrayAdapter {
    public final ArrayList suggestions;
    final public SearchResults results;
    final public ChooseLocationActivity activity;

    /**
     * Constructor
     *
     * @param context  The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when instantiating views.
     * @param objects  The objects to represent in the ListView.
     */
    public SuggestionAdapter(ChooseLocationActivity activity, Context context, int resource, List objects, ArrayList suggestions, SearchResults results) {
        super(context, resource, objects);
        this.activity = activity;
        this.suggestions = suggestions;
        this.results = results;
    }

    /**
     * @param position    The position of the item within the adapter's data set of the item whose view we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view is non-null and of an appropriate type before using. If it is not possible to convert this view to display the correct data, this method can create a new view.
     * @param parent      The parent that this view will eventually be attached to
     * @return the row view, or null if it cannot be shown
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        // The row layout's root must be the TextView itself. findViewById on a view also matches
        // that view, so the lookup below finds the root.
        if (!(view instanceof TextView)) {
            return null;
        }
        if (position >= suggestions.size()) {
            return null;
        }
        TextView textview = view.findViewById(R.id.textViewName);

        String displayName = ((Suggestion)suggestions.get(position)).getValue();
        if (results.keyword != null) {
            SpannableStringBuilder text = new SpannableStringBuilder(displayName);

            // The match ignores case. For example, keyword "syd" in "North Sydney" gives pos 6,
            // and characters 6 to 9 are bolded.
            int pos = displayName.toUpperCase().indexOf(results.keyword.toUpperCase());
            if (pos >= 0) {
                text.setSpan(
                        new StyleSpan(Typeface.BOLD),
                        pos,
                        pos + results.keyword.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                );
            }
            textview.setText(text);
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = activity.getTheme();
            // The theme text colour is applied only when there is a keyword. Rows with a null
            // keyword keep the layout's colour.
            theme.resolveAttribute(R.attr.primaryTextColor, typedValue, true);
            textview.setTextColor(typedValue.data);
        } else {
            textview.setText(displayName);
        }

        // The click reads the suggestion again by position, so it uses whatever list entry is at
        // that position when tapped.
        view.setOnClickListener((View v) ->
                ChooseLocationActivity.chooseLocation(activity, ((Suggestion)suggestions.get(position)).getState(), ((Suggestion)suggestions.get(position)).getId())
        );

        return view;
    }
}
