package au.com.daltatia.ui.weather;

import au.com.daltatia.R;

import unnamed.BaseFragment;

/**
 * Shows its title.
 */
public class ForecastsFragment extends BaseFragment {
    @Override
    public String getTitle() {
        return getString(R.string.left_menu_subcategory_forecasts);
    }
}
