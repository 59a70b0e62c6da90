/*
 * Lets a tester pick the API server and the local address: the screen opens on the stored choice,
 * and Apply stores both fields and toasts the base URL that results.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import au.com.daltatia.App;
import au.com.daltatia.R;

/**
 * The Test screen, for testers: which API server the app talks to (production, beta or a local
 * host) and the local host's address.
 */
public class TestFragment extends BaseFragment {
    /**
     * Ordered by stored server number: 0 production, 1 beta, 2 local.
     */
    private static final int[] SERVER_BUTTONS = {R.id.testServerProduction, R.id.testServerBeta, R.id.testServerLocal};

    @Override
    public String getTitle() {
        return getString(R.string.title_test);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_test, container, false);
        RadioGroup servers = root.findViewById(R.id.testServer);
        EditText localUrl = root.findViewById(R.id.testLocalUrl);
        // Math.min sends any stored number above 2 to the local button, e.g. 5 checks local.
        servers.check(SERVER_BUTTONS[Math.min(AppPreferences.getApiServer(), 2)]);
        localUrl.setText(AppPreferences.getLocalApiUrl());
        root.findViewById(R.id.testApply).setOnClickListener(v -> {
            int checked = servers.getCheckedRadioButtonId();
            // Any other checked id, including none, stores 0.
            AppPreferences.setApiServer(checked == R.id.testServerBeta ? 1 : checked == R.id.testServerLocal ? 2 : 0);
            AppPreferences.setLocalApiUrl(localUrl.getText().toString().trim());
            // Runs after both settings are stored, so the URL is read with the new choice in
            // place.
            App.showToast(getString(R.string.test_server_used, App.getApiBaseUrl()));
        });
        return root;
    }
}
