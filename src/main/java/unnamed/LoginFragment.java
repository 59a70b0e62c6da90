package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import au.com.daltatia.R;
import au.com.daltatia.ui.members.LoginActivity;
import au.com.daltatia.util.DialogUtil;

/**
 * The log-in form: member name and password, a way to have a forgotten login sent, and a way to
 * join. A member who logs in is kept as the current member. In LoginActivity the screen returns
 * RESULT_LOGGED_IN with the tab (IntentExtras.TAB_ID) it was started for; elsewhere it goes back.
 */
public class LoginFragment extends BaseFragment {
    private EditText nameField;
    private EditText passwordField;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_login);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_member_login, container, false);
        nameField = root.findViewById(R.id.login_username);
        passwordField = root.findViewById(R.id.login_password);
        root.findViewById(R.id.login_submit).setOnClickListener(v -> logIn());
        root.findViewById(R.id.login_forgot).setOnClickListener(v -> sendForgottenLogin());
        root.findViewById(R.id.login_join).setOnClickListener(v -> showFragment(new SignUpFragment()));
        return root;
    }

    private void logIn() {
        String name = nameField.getText().toString().trim();
        String password = passwordField.getText().toString();
        if (name.isEmpty() || password.isEmpty()) {
            DialogUtil.showAlert(getString(R.string.login_fields_empty));
            return;
        }
        MemberManager.login(new UserAccount(name, password), new Callback() {
            @Override
            public void onResponse(Response response) {
                UserAccount member = response.isSuccessful() ? MemberManager.parseMember(response.getJson()) : null;
                if (member == null) {
                    DialogUtil.showAlert(response.getMessage());
                    return;
                }
                member.setPassword(password);
                MemberManager.setCurrentMember(member);
                Activity activity = getActivity();
                if (activity instanceof LoginActivity) {
                    Intent result = new Intent().putExtra(IntentExtras.TAB_ID, activity.getIntent().getIntExtra(IntentExtras.TAB_ID, 40));
                    activity.setResult(LoginActivity.RESULT_LOGGED_IN, result);
                    activity.finish();
                } else if (activity != null) {
                    // Shown inside MainActivity (an advert's Watch or Email, Join's log-in link):
                    // back to the screen that showed the form.
                    navigateBack();
                }
            }
        });
    }

    /** Asks the server to send the login of the member named (or emailed) in the name field. */
    private void sendForgottenLogin() {
        String nameOrEmail = nameField.getText().toString().trim();
        if (nameOrEmail.isEmpty()) {
            DialogUtil.showAlert(getString(R.string.login_forgot_empty));
            return;
        }
        MemberManager.forgotLogin(nameOrEmail, nameOrEmail, response -> DialogUtil.showAlert(
                response.isSuccessful() ? getString(R.string.login_forgot_sent) : response.getMessage()));
    }
}
