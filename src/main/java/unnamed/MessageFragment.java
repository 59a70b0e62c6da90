package unnamed;

import au.com.daltatia.R;

/**
 * Shows its title.
 */
public class MessageFragment extends BaseFragment {
    @Override
    public String getTitle() {
        return getString(R.string.left_menu_subcategory_messages);
    }
}
