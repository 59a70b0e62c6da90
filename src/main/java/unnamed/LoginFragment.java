package unnamed;

import au.com.daltatia.R;

/**
 * Shows its title.
 */
public class LoginFragment extends BaseFragment {
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_login);
    }
}
