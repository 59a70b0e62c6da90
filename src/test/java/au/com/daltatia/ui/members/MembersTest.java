/*
 * Covers member sign-up, login, logout, start-up login and error reporting against the API server.
 * Each test starts from a saved NSW/syd place. Tests that need a remembered member save
 * credentials to member_temp.json through FileStore before MainActivity is built, and the member
 * is then known at start. Outcomes are read from the latest dialog message, the latest toast,
 * started activities and MemberManager's current member. Tab 55 opens the sign-up form, and tab 54
 * logs a member out.
 */
package au.com.daltatia.ui.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import apistub.ApiServer;

import au.com.daltatia.App;
import au.com.daltatia.AppTestSupport;
import au.com.daltatia.R;
import au.com.daltatia.model.members.MemberCredentials;
import au.com.daltatia.ui.common.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreferences;
import unnamed.ClassifiedsFragment;
import unnamed.FileStore;
import unnamed.IntentExtras;
import unnamed.MemberManager;
import unnamed.WeatherProvider;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MembersTest {
    private ApiServer api;

    @Before
    public void startApi() throws Exception {
        api = AppTestSupport.api();
        AppPreferences.saveLocation("NSW", "syd", null);
    }

    /**
     * Returns the latest dialog's message text, or null when there is no dialog or it has no
     * message view. The waits poll this until it equals the expected text.
     */
    private static String lastDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Builds LoginActivity from the intent, fills both fields and submits. The caller decides
     * whether to wait, since empty fields are refused at once while a server reply arrives later.
     */
    private static LoginActivity login(Intent intent, String name, String password) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(screen, R.id.login_username, name);
        type(screen, R.id.login_password, password);
        screen.findViewById(R.id.login_submit).performClick();
        return screen;
    }

    @Test
    public void joiningThenLoggingInOpensTheTabThatAskedForIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(55);
        AppTestSupport.waitFor(() -> main.findViewById(R.id.signup_username) != null);
        type(main, R.id.signup_username, "newbie");
        type(main, R.id.signup_password, "pw1");
        type(main, R.id.signup_password_confirm, "pw1");
        type(main, R.id.signup_email, "newbie@example.com");
        main.findViewById(R.id.signup_button).performClick();
        // A successful sign-up starts the login screen for a result. Its TAB_ID extra carries 40,
        // and after login main must show ClassifiedsFragment.
        AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(40, toLogin.getIntExtra(IntentExtras.TAB_ID, 0));

        LoginActivity screen = login(toLogin, "newbie", "pw1");
        AppTestSupport.waitFor(screen::isFinishing);
        assertEquals("newbie", MemberManager.getCurrentMember().getMemberName());
        // Robolectric does not pass results between activities by itself, so the login screen's
        // result code and intent are handed back to main by hand.
        shadowOf(main).receiveResult(toLogin, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppTestSupport.waitFor(() -> true);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ClassifiedsFragment);
    }

    @Test
    public void aTakenNameIsRefusedAndTheFormStays() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(55);
        AppTestSupport.waitFor(() -> main.findViewById(R.id.signup_username) != null);
        type(main, R.id.signup_username, "sam");
        type(main, R.id.signup_password, "x");
        type(main, R.id.signup_password_confirm, "x");
        type(main, R.id.signup_email, "other@example.com");
        main.findViewById(R.id.signup_button).performClick();
        // The server's refusal arrives as a dialog, and no login screen is started for a result.
        AppTestSupport.waitFor(() -> "The member name sam is already taken".equals(lastDialogText()));
        assertNull(shadowOf(main).peekNextStartedActivityForResult());
    }

    @Test
    public void emptyFieldsAreCaughtBeforeAnyRequest() {
        // With an empty password the dialog is already there without any wait. An empty sign-up
        // form is likewise refused on its first field, the member name.
        LoginActivity screen = login(new Intent(), "sam", "");
        assertEquals("Please enter your member name and password", lastDialogText());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(55);
        AppTestSupport.waitFor(() -> main.findViewById(R.id.signup_username) != null);
        main.findViewById(R.id.signup_button).performClick();
        assertEquals("Please enter a member name", lastDialogText());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        LoginActivity screen = login(new Intent().putExtra(IntentExtras.TAB_ID, 52), "sam", "wrong");
        AppTestSupport.waitFor(() -> "Incorrect member name or password".equals(lastDialogText()));
        // After a refused password the screen stays open and no member is stored.
        assertTrue(!screen.isFinishing());
        assertNull(MemberManager.getCurrentMember());
    }

    @Test
    public void aMemberWithUnreadMessagesIsToldAtStartAndLogsOutFromTab54() {
        FileStore.save(RuntimeEnvironment.getApplication(), new MemberCredentials("alex", "alexpass"), "member_temp.json");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start-up login reports unread messages in a toast; the count of 3 comes from the
        // server's reply for alex.
        AppTestSupport.waitFor(() -> "You have 3 unread messages - read via Buy&Sell".equals(ShadowToast.getTextOfLatestToast()));

        main.selectTab(54);
        AppTestSupport.waitFor(() -> "You have logged out".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(MemberManager.getCurrentMember());
    }

    @Test
    public void anUnreachableServerAtStartKeepsTheMemberLoggedIn() {
        FileStore.save(RuntimeEnvironment.getApplication(), new MemberCredentials("alex", "alexpass"), "member_temp.json");
        // The local API url is set to a loopback address the test treats as unreachable. Once the
        // weather update ends, alex must still be the current member, so a failed start-up login
        // does not log the member out.
        AppPreferences.setLocalApiUrl("http://127.0.0.1:1");
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.waitFor(() -> !WeatherProvider.INSTANCE.isUpdating());
        assertEquals("alex", MemberManager.getCurrentMember().getMemberName());
    }

    @Test
    public void errorReportsReachTheServer() {
        App.showError("Chart failed to draw");
        // Only ": " plus the message is matched, since whatever precedes it in the report is not
        // checked.
        AppTestSupport.waitFor(() -> api.errorReports.contains(": Chart failed to draw"));
    }
}
