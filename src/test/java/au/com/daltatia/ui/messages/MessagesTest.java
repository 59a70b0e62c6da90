/*
 * Drives the app's messaging through its screens under Robolectric against the test API. A
 * logged-in member searches adverts, opens one and emails its seller, then the test logs in as the
 * recipient to read the inbox. All members share one MainActivity built in setup. logIn swaps the
 * current member and clears the message cache so each inbox is fetched afresh for that member.
 * Steps that depend on replies go through AppTestSupport.waitFor before asserting.
 */
package au.com.daltatia.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.daltatia.AppTestSupport;
import au.com.daltatia.R;
import au.com.daltatia.ui.common.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AdvertDetailsFragment;
import unnamed.AppPreferences;
import unnamed.MemberManager;
import unnamed.MessageFragment;
import unnamed.MessageHelper;
import unnamed.UserAccount;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessagesTest {
    private MainActivity main;

    @Before
    public void openApp() throws Exception {
        AppTestSupport.api();
        // The message cache and its fetch time are static, so they are cleared before each test to
        // keep one test's inbox out of the next.
        MessageHelper.setCachedMessages(null);
        MessageHelper.lastFetchTime = null;
        AppPreferences.saveLocation("NSW", "syd", null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void logIn(String name, String password) {
        MemberManager.setCurrentMember(new UserAccount(name, password));
        // Clearing here means openMessages shows a list fetched after the member changed, not one
        // cached for the previous member.
        MessageHelper.setCachedMessages(null);
        MessageHelper.lastFetchTime = null;
    }

    /**
     * Runs the whole buyer path: search by keywords, take the first result, open its email action
     * and send the body. It does not wait for the send to finish, so callers check the toast or
     * dialog themselves.
     */
    private void emailTheSellerOfTheFirstAdvertFound(String keywords, String body) {
        main.selectTab(41);
        AppTestSupport.waitFor(() -> main.findViewById(R.id.browseResults) != null);
        ((EditText) main.findViewById(R.id.browseKeywords)).setText(keywords);
        main.findViewById(R.id.browseSearch).performClick();
        ListView results = main.findViewById(R.id.browseResults);
        // Waits on the adapter's first item, not just the list, because results arrive after the
        // search reply.
        AppTestSupport.waitFor(() -> results.getAdapter().getItem(0) != null);
        results.performItemClick(null, 0, 0);
        AppTestSupport.waitFor(() -> shown() instanceof AdvertDetailsFragment);
        main.findViewById(R.id.action_send_email).performClick();
        AppTestSupport.waitFor(() -> shown() instanceof MessageFragment);
        ((EditText) main.findViewById(R.id.messageBody)).setText(body);
        main.findViewById(R.id.messageSend).performClick();
    }

    private ListView openMessages() {
        main.selectTab(50);
        AppTestSupport.waitFor(() -> main.findViewById(R.id.messageList) != null
                && ((ListView) main.findViewById(R.id.messageList)).getAdapter() != null);
        return main.findViewById(R.id.messageList);
    }

    @Test
    public void aBuyerEmailsASellerWhoReadsAndRepliesAndTheBuyerSeesTheReply() {
        logIn("alex", "alexpass");
        emailTheSellerOfTheFirstAdvertFound("seaside", "Is it still available?");
        AppTestSupport.waitFor(() -> "Message sent".equals(ShadowToast.getTextOfLatestToast()));

        logIn("sam", "sampass");
        ListView inbox = openMessages();
        // The row view is built straight from the adapter, so its text and typeface can be checked
        // without scrolling or layout.
        TextView first = (TextView) inbox.getAdapter().getView(0, null, inbox);
        assertEquals("alex: Firewire Seaside 5'6", first.getText().toString());
        // The new message's row is bold in sam's inbox before sam opens it.
        assertEquals(Typeface.BOLD, first.getTypeface().getStyle());
        inbox.performItemClick(null, 0, 0);
        AppTestSupport.waitFor(() -> main.findViewById(R.id.messageBody) != null
                && ((EditText) main.findViewById(R.id.messageBody)).getText().toString().equals("Is it still available?"));
        main.findViewById(R.id.messageReply).performClick();
        AppTestSupport.waitFor(() -> main.findViewById(R.id.messageSend) != null && main.findViewById(R.id.messageSend).isShown());
        EditText reply = main.findViewById(R.id.messageBody);
        // The reply keeps whatever the body field already holds after messageReply and puts the
        // new text in front of it.
        reply.setText("Yes, come and see it. " + reply.getText());
        main.findViewById(R.id.messageSend).performClick();
        // Done once the toast shows and the compose screen with its send button is no longer up.
        AppTestSupport.waitFor(() -> "Message sent".equals(ShadowToast.getTextOfLatestToast()) && !(shown() instanceof MessageFragment
                && main.findViewById(R.id.messageSend).isShown()));

        logIn("alex", "alexpass");
        ListView alexInbox = openMessages();
        String headers = AppTestSupport.visibleText(alexInbox.getAdapter().getView(0, null, alexInbox));
        // The reply reaches alex under sam's name, with the subject taken from the advert and
        // prefixed by "Re: ".
        assertEquals("sam: Re: Firewire Seaside 5'6\n", headers);
    }

    @Test
    public void anEmptyMessageIsCaughtBeforeSending() {
        logIn("alex", "alexpass");
        // A body of only spaces counts as empty: a dialog is shown and the compose screen stays,
        // so no toast is awaited.
        emailTheSellerOfTheFirstAdvertFound("seaside", "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Please write a message before sending", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(shown() instanceof MessageFragment);
    }
}
