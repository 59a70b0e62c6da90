/*
 * Member sign-up screen. It inflates a form with four fields and validates them locally in a fixed
 * order, showing only the first problem. When all checks pass, it builds a UserAccount and sends
 * it through MemberManager with itself as the callback. onResponse then either opens the login
 * activity or shows the server's message. A second button clears the back stack and shows the
 * login fragment.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import au.com.daltatia.App;
import au.com.daltatia.R;
import au.com.daltatia.ui.members.LoginActivity;
import au.com.daltatia.util.DialogUtil;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class SignUpFragment extends BaseFragment implements ApiCallback {

    /**
     * Captured in onCreateView and used by onResponse and openLoginScreen, so both rely on the
     * view having been created.
     */
    public Activity activity;

    public EditText usernameField;
    public EditText passwordField;
    public EditText confirmPasswordField;
    public EditText emailField;

    @Override
    public String getTitle() {
        return getString(R.string.signup_title);
    }

    @Override
    public String getSubtitle()
    {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        App.logScreenView(this, "/members/join/");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the root's layout parameters are not resolved against the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_member_signup, null);

        activity = getActivity();

        LoginActivity.backStackFlag = 1;

        usernameField = rootView.findViewById(R.id.signup_username);
        // Turns off keyboard suggestions for the username field.
        usernameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        passwordField = rootView.findViewById(R.id.signup_password);
        confirmPasswordField = rootView.findViewById(R.id.signup_password_confirm);
        emailField = rootView.findViewById(R.id.signup_email);

        (rootView.findViewById(R.id.signup_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignUpFragment.this.submitSignUp();
            }
        });

        (rootView .findViewById(R.id.login_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignUpFragment.this.clearBackStack();

                SignUpFragment.this.showFragment(LoginFragment.newInstance());

            }
        });

        return rootView;
    }

    /**
     * Checks run in a fixed order: username, password, confirmation, password match, then email.
     * Only the first failure is shown; for example, an empty username hides a password mismatch.
     * Values are not trimmed, so spaces alone pass the empty checks.
     */
    public final void submitSignUp() {

        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();
        String passwordConfirm = confirmPasswordField.getText().toString();
        String email = emailField.getText().toString();

        // An empty string means no check failed.
        String error = "";
        if (username.isEmpty()) {
            error = getString(R.string.signup_username_empty);
        } else if (password.isEmpty()) {
            error = getString(R.string.signup_password_empty);
        } else if (passwordConfirm.isEmpty()) {
            error = getString(R.string.signup_password_confirm_empty);
        } else if (!password.equals(passwordConfirm)) {
            error = getString(R.string.signup_password_wrong);
        } else if (email.isEmpty()) {
            error = getString(R.string.signup_email_empty);
        }

        if (!error.isEmpty()) {
            DialogUtil.showAlert(error);
            return;
        }


        UserAccount userAccount = new UserAccount();
        userAccount.setMemberName(username);
        userAccount.setPassword(password);
        userAccount.setEmail(email);

        // The server's reply arrives in onResponse on this fragment.
        MemberManager.createMember(userAccount, this);
    }

    @Override
    public void onResponse(final Response response) {

        // An empty message means the account was created, and the login screen opens. Any other
        // message is the server's refusal, shown in a dialog that leaves the form open.
        String message = response.getMessage();

        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);

        if (message.isEmpty()) {
            // signed up as a new user, track the signup event and open the login screen
            App.logFirebaseEvent("sign_up");

            openLoginScreen();

        } else {
            // The dialog cannot be dismissed by tapping outside it. Its OK button has no listener
            // and only closes it, leaving the form as it was.
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("OK", null);

            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    /**
     * Clears the current member before opening the login activity. CLEAR_TOP brings an existing
     * LoginActivity forward and removes the activities above it. The intent carries tab id 40, and
     * request code 100 routes the result back to the hosting activity.
     */
    public final void openLoginScreen() {
        MemberManager.setCurrentMember(null);
        Intent activityIntent = new Intent(activity, LoginActivity.class);

        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);

        activityIntent.putExtra(IntentExtras.TAB_ID, 40);

        activity.startActivityForResult(activityIntent, 100);
    }

}
