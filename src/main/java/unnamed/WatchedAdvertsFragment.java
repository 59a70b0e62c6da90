/*
 * Builds the screen in code as one list fed by a WatchlistAdapter; a tap replaces the current
 * screen with that advert's details on the back stack, passing the advert's name.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import au.com.daltatia.R;
import au.com.daltatia.ui.common.MainActivity;

/**
 * The member's watched adverts. Unwatching one asks first; a tap opens it.
 */
public class WatchedAdvertsFragment extends BaseFragment {
    @Override
    public String getTitle() {
        return getString(R.string.left_menu_subcategory_watched);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        // An id lets the framework save and restore the list's state, such as its scroll position,
        // along with the fragment.
        list.setId(R.id.watchedList);
        list.setAdapter(new WatchlistAdapter(inflater.getContext()));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Advert advert = (Advert) parent.getItemAtPosition(position);
            // A position with no item gives null, and the tap is ignored.
            if (advert != null) {
                ((MainActivity) requireActivity()).replaceFragmentWithBackStack(AdvertDetailsFragment.newInstance(advert, false), advert.getName());
            }
        });
        return list;
    }
}
