package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import au.com.daltatia.R;
import au.com.daltatia.ui.classifieds.members.MyAdvertsAdapter;

/**
 * The member's adverts, grouped by status and loaded a page at a time. A tap opens the advert
 * in the editor.
 */
public class MyAdvertsFragment extends BaseFragment {
    @Override
    public String getTitle() {
        return getString(R.string.left_menu_subcategory_adverts);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ExpandableListView list = new ExpandableListView(inflater.getContext());
        list.setId(R.id.myAdvertsList);
        MyAdvertsAdapter adapter = new MyAdvertsAdapter();
        list.setAdapter(adapter);
        list.setOnChildClickListener((parent, view, groupPosition, childPosition, id) -> {
            // MainActivity hands camera and gallery results to the fragment under this tag.
            showFragment(EditAdvertFragment.newInstance(adapter.getChild(groupPosition, childPosition)), "editAdvert");
            return true;
        });
        return list;
    }
}
