package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import au.com.daltatia.R;
import au.com.daltatia.ui.common.MainActivity;

import java.util.function.Consumer;

/**
 * The Settings tab: the user's settings, each saved as it is switched, and rows that open
 * Feedback, the website and, for a beta tester, the Test screen.
 */
public class SettingsFragment extends BaseFragment {
    @Override
    public String getTitle() {
        return getString(R.string.title_settings);
    }

    private static void bind(View root, int id, boolean value, Consumer<Boolean> save) {
        SwitchCompat toggle = root.findViewById(id);
        // Shows only what AppPreferences holds: a restored screen must not bring back its old state.
        toggle.setSaveEnabled(false);
        toggle.setChecked(value);
        toggle.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> save.accept(checked));
    }

    private void openTab(View root, int id, int tab) {
        root.findViewById(id).setOnClickListener(v -> ((MainActivity) requireActivity()).selectTab(tab));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        bind(root, R.id.settingDarkTheme, AppPreferences.isDarkTheme(), AppPreferences::setDarkTheme);
        bind(root, R.id.settingMetric, AppPreferences.isMetric(), AppPreferences::setMetric);
        bind(root, R.id.settingReverseArrows, AppPreferences.isReverseArrowColors(), AppPreferences::setReverseArrowColors);
        bind(root, R.id.settingAnalytics, AppPreferences.isAnalyticsAllowed(), AppPreferences::setAnalyticsAllowed);
        bind(root, R.id.settingClassicAnalytics, AppPreferences.isClassicAnalyticsAllowed(), AppPreferences::setClassicAnalyticsAllowed);
        openTab(root, R.id.settingFeedback, 70);
        openTab(root, R.id.settingWebsite, 80);
        openTab(root, R.id.settingTest, 75);
        root.findViewById(R.id.settingTest).setVisibility(AppPreferences.isBetaTester() ? View.VISIBLE : View.GONE);
        return root;
    }
}
