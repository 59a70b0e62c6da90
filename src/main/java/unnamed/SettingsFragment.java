package unnamed;

import au.com.daltatia.R;

/**
 * Shows its title.
 */
public class SettingsFragment extends BaseFragment {
    @Override
    public String getTitle() {
        return getString(R.string.title_settings);
    }
}
