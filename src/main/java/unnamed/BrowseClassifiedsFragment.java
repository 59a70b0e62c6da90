/*
 * Builds the classifieds browse screen and lists the adverts that match its filters. It fills the
 * category, make, sort, source, state and period spinners, and choosing a category refills the
 * make spinner with that category's makes. showResults copies every filter into the one Search the
 * fragment holds and gives a new ListAdapter for it to the results list. It runs when the search
 * button is tapped and once when the view is created; if a member is logged in, that first listing
 * waits for the watched-adverts fetch to reply. Tapping an advert row opens its details on the
 * back stack.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import au.com.daltatia.R;
import au.com.daltatia.model.classifieds.Category;
import au.com.daltatia.model.classifieds.Make;
import au.com.daltatia.model.classifieds.Option;
import au.com.daltatia.model.classifieds.Search;
import au.com.daltatia.model.classifieds.SearchRange;
import au.com.daltatia.model.weather.Country;
import au.com.daltatia.ui.common.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Browsing the classifieds: the filters a Search holds, and the matching adverts a page at a
 * time. A tap on an advert opens it.
 */
public class BrowseClassifiedsFragment extends BaseFragment {
    /**
     * The layout inflated in onCreateView. Every helper finds its views through it, so the helpers
     * can only run after onCreateView has set it.
     */
    private View root;
    /**
     * One Search lasts for the fragment's life. showResults overwrites its filters on each run,
     * and its current category becomes the first entry of the category spinner.
     */
    private final Search search = new Search();

    @Override
    public String getTitle() {
        return getString(R.string.left_menu_subcategory_browse);
    }

    /**
     * Each call sets a new ArrayAdapter on the spinner with the platform's simple item layout, so
     * calling it again replaces the list; ArrayAdapter shows each item by its toString.
     */
    private <T> Spinner spinner(int id, List<T> items) {
        Spinner spinner = root.findViewById(id);
        spinner.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, items));
        return spinner;
    }

    /**
     * Takes the arguments in pairs: an id at each even index, then its title. For example ("-1",
     * "All", "7", "Week") gives two Options. The count must be even, otherwise reading the last
     * title goes past the end of the array.
     */
    private static List<Option> options(String... idsAndTitles) {
        List<Option> list = new ArrayList<>();
        for (int i = 0; i < idsAndTitles.length; i += 2) {
            list.add(new Option(idsAndTitles[i], idsAndTitles[i + 1]));
        }
        return list;
    }

    /**
     * Reads the EditText's text through parseIntOr with a fallback of 0, so an empty or
     * non-numeric field gives 0 and " 15 " gives 15.
     */
    private int number(int id) {
        return DateParser.parseIntOr(((EditText) root.findViewById(id)).getText().toString(), 0);
    }

    /**
     * Both ends come from number, so an empty field becomes 0 in the range.
     */
    private SearchRange range(int fromId, int toId) {
        SearchRange range = new SearchRange();
        range.setFrom(number(fromId));
        range.setTo(number(toId));
        return range;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view to the container itself.
        root = inflater.inflate(R.layout.fragment_browse, container, false);
        CategoryRepository.downloadCategories();
        List<Category> categories = new ArrayList<>();
        // The search's current category sits at position 0. The listener below treats position 0
        // as having no makes to add.
        categories.add(search.getCategory());
        categories.addAll(CategoryRepository.getAllCategories());
        Spinner categorySpinner = spinner(R.id.browseCategory, categories);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The "-1" all-makes entry always comes first. The category's makes are added only
                // for position 1 or higher, so choosing position 0 leaves a list of that one
                // entry.
                List<Make> makes = new ArrayList<>();
                makes.add(new Make("-1", getString(R.string.advert_filter_make_all)));
                if (position > 0) {
                    makes.addAll(categories.get(position).getMakes());
                }
                spinner(R.id.browseMake, makes);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Each of these lists begins with a "-1" entry. The chosen Option, with its id, goes into
        // the search unchanged.
        spinner(R.id.browseSort, options("-1", getString(R.string.browse_sort_newest), "1", getString(R.string.browse_sort_cheapest),
                "2", getString(R.string.browse_sort_dearest)));
        spinner(R.id.browseSource, options("-1", getString(R.string.advert_filter_source_all), "1", getString(R.string.browse_source_private),
                "2", getString(R.string.browse_source_dealer)));
        List<Option> states = options("-1", getString(R.string.advert_filter_state_all));
        // Each state of a new Country is used, through its toString, as both the id and the title
        // of its Option.
        for (Object state : new Country().getStates()) {
            states.add(new Option(state.toString(), state.toString()));
        }
        spinner(R.id.browseState, states);
        spinner(R.id.browsePeriod, options("-1", getString(R.string.advert_filter_period_all), "1", getString(R.string.browse_period_day),
                "7", getString(R.string.browse_period_week), "30", getString(R.string.browse_period_month)));
        ListView results = root.findViewById(R.id.browseResults);
        // Rows come from the ListAdapter. A null row, or one whose isAdvert is false, does
        // nothing. An advert opens its details on the back stack, tagged with the advert's name.
        results.setOnItemClickListener((parent, view, position, id) -> {
            Advert advert = (Advert) parent.getItemAtPosition(position);
            if (advert != null && advert.isAdvert()) {
                ((MainActivity) requireActivity()).replaceFragmentWithBackStack(AdvertDetailsFragment.newInstance(advert, false), advert.getName());
            }
        });
        // Tapping search reads every filter again, so edits made since the last listing take
        // effect.
        root.findViewById(R.id.browseSearch).setOnClickListener(v -> showResults());
        // When logged in, the first listing waits for the watched-adverts reply; the callback
        // ignores the reply's content and just lists results. Otherwise the list is filled
        // straight away.
        if (MemberManager.isLoggedIn()) {
            AdvertApi.fetchWatchedAdverts(MemberManager.getCurrentMember(), response -> showResults());
        } else {
            showResults();
        }
        return root;
    }

    /** Reads the filters into the search and lists its first page. */
    private void showResults() {
        Spinner category = root.findViewById(R.id.browseCategory);
        // The selected entry may be the placeholder category that was at position 0, which is the
        // search's own earlier category.
        search.setCategory((Category) category.getSelectedItem());
        // The make spinner has no adapter until the category listener has run, so its selection
        // can be null. In that case the search keeps the make it had before.
        Object make = ((Spinner) root.findViewById(R.id.browseMake)).getSelectedItem();
        if (make != null) {
            search.setMake((Make) make);
        }
        // New ranges are built on every run, so a field that has been cleared becomes 0 instead of
        // keeping its old value.
        search.setPrice(range(R.id.browsePriceFrom, R.id.browsePriceTo));
        search.setSize(range(R.id.browseSizeFrom, R.id.browseSizeTo));
        search.setYear(range(R.id.browseYearFrom, R.id.browseYearTo));
        // Keywords are trimmed, so text that is only spaces becomes an empty string.
        search.setKeywords(((EditText) root.findViewById(R.id.browseKeywords)).getText().toString().trim());
        // These four spinners hold only Options built with options() or from the states, so the
        // casts match what was put in.
        search.setSortOrder((Option) ((Spinner) root.findViewById(R.id.browseSort)).getSelectedItem());
        search.setSource((Option) ((Spinner) root.findViewById(R.id.browseSource)).getSelectedItem());
        search.setState((Option) ((Spinner) root.findViewById(R.id.browseState)).getSelectedItem());
        search.setPeriod((Option) ((Spinner) root.findViewById(R.id.browsePeriod)).getSelectedItem());
        ((ListView) root.findViewById(R.id.browseResults)).setAdapter(new ListAdapter(requireContext(), search));
    }
}
