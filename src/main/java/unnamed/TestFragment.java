package unnamed;

import au.com.daltatia.R;

/**
 * Shows its title.
 */
public class TestFragment extends BaseFragment {
    @Override
    public String getTitle() {
        return getString(R.string.title_test);
    }
}
