/*
 * Shows seven menu rows and passes the tapped row to MainActivity.selectTab as the tab id at the
 * same index of TABS. The label of the login row depends on whether a member is logged in when the
 * view is created.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import au.com.daltatia.R;
import au.com.daltatia.ui.common.MainActivity;

/**
 * The classifieds home: browsing, the member's pages, and logging in or out or joining.
 */
public class ClassifiedsFragment extends BaseFragment {
    /**
     * Indexed by row position, so it must keep the same length and order as the entries. Otherwise
     * a tap selects the wrong tab, or reads past the end of the array.
     */
    private static final int[] TABS = {41, 50, 51, 52, 53, 54, 55};

    @Override
    public String getTitle() {
        return getString(R.string.left_menu_subcategory_classifieds);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        // The log-in or log-out label is chosen only when the view is created, so it stays the
        // same until the view is built again.
        String[] entries = {getString(R.string.left_menu_subcategory_browse), getString(R.string.left_menu_subcategory_messages),
                getString(R.string.left_menu_subcategory_adverts), getString(R.string.left_menu_subcategory_watched),
                getString(R.string.title_choose_category),
                getString(MemberManager.isLoggedIn() ? R.string.classifieds_log_out : R.string.title_login),
                getString(R.string.left_menu_subcategory_join)};
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), R.layout.row_section_normal, entries));
        list.setOnItemClickListener((parent, view, position, id) -> ((MainActivity) requireActivity()).selectTab(TABS[position]));
        return list;
    }
}
