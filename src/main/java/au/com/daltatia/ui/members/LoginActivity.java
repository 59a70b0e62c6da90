package au.com.daltatia.ui.members;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import au.com.daltatia.R;
import au.com.daltatia.ui.common.BaseActivity;

import unnamed.LoginFragment;

/**
 * Hosts the member screens: the log-in form, and joining from it. It finishes with
 * RESULT_LOGGED_IN and the tab (IntentExtras.TAB_ID) it was started with once a member has logged
 * in. Sign-up sends the user back here (launch mode singleTop), to the log-in form.
 */
public class LoginActivity extends BaseActivity {
    public static final int RESULT_LOGGED_IN = 2;
    /** Which screen sent the user here: 1 for the sign-up screen. */
    public static int backStackFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.content_frame);
        setContentView(frame);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, LoginFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
