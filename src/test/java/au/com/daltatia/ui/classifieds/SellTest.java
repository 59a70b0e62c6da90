/*
 * Drives the selling side of the app through a MainActivity built in each test: signing a member
 * in, opening the advert editor for a category, filling it in, attaching photos, saving,
 * previewing, publishing and paying, then checking the result in My Adverts and in the browse
 * results. The tests share helpers that wait on the UI and read the newest dialog. Steps pass
 * state through static holders: AdvertApi's current advert, MemberManager's member and the
 * BillingClient test hooks. Setup fetches a sample photo from the API server and gives Picasso a
 * new singleton before any image loads. The last test drives MyAdvertsAdapter directly with parsed
 * JSON, with no activity.
 */
package au.com.daltatia.ui.classifieds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import apistub.ApiServer;

import au.com.daltatia.AppTestSupport;
import au.com.daltatia.R;
import au.com.daltatia.ui.classifieds.members.MyAdvertsAdapter;
import au.com.daltatia.ui.common.FlowLayout;
import au.com.daltatia.ui.common.MainActivity;

import com.android.billingclient.api.BillingClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

import unnamed.Advert;
import unnamed.AdvertApi;
import unnamed.AdvertDetailsFragment;
import unnamed.AppPreferences;
import unnamed.BillingManager;
import unnamed.EditAdvertFragment;
import unnamed.MemberManager;
import unnamed.MyAdvertsFragment;
import unnamed.UserAccount;

/**
 * The qualifiers give a 360 dp wide xhdpi screen, which is 720 px, the width used in myAdverts'
 * layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SellTest {
    private ApiServer api;
    private MainActivity main;
    /**
     * These are real PNG bytes from the server, so the picker and camera paths below hand the app
     * a decodable image.
     */
    private byte[] photo;

    @Before
    public void openApp() throws Exception {
        api = AppTestSupport.api();
        AppPreferences.saveLocation("NSW", "syd", null);
        // The photo is read with a plain URL stream from the server's base URL.
        try (InputStream in = new URL(api.getBaseUrl() + "/photos/105-0.png").openStream()) {
            photo = in.readAllBytes();
        }
        // A device starts the providers the manifest declares with the app; Robolectric waits to
        // be asked. The previous test's Picasso, bound to that test's app, is let go first.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // The private static field is cleared by reflection, so the next Picasso lookup builds a
        // new instance tied to this test's application.
        singleton.set(null, null);
        Robolectric.setupContentProvider(PicassoProvider.class, "au.com.daltatia.com.squareup.picasso");
    }

    private void signIn(String name) {
        // The activity is built before the member is set, and refreshMemberDetails loads the
        // member's details from the server.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MemberManager.setCurrentMember(new UserAccount(name, name + "pass"));
        MemberManager.refreshMemberDetails(null);
        // The wait ends when billing is connected and the member's state has loaded, since the
        // editor's credit text and state depend on both.
        AppTestSupport.waitFor(() -> BillingManager.connected && MemberManager.getCurrentMember().getStateName() != null);
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Picks the category on the Add Advert screen and waits for the editor. */
    private Advert newAdvert(String category) {
        main.selectTab(53);
        AppTestSupport.waitFor(() -> main.findViewById(R.id.categoryList) != null);
        ListView list = main.findViewById(R.id.categoryList);
        // Every row whose text equals the category is clicked; the loop does not stop at the first
        // match.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(category)) {
                list.performItemClick(null, i, i);
            }
        }
        // The editor counts as ready when the fragment tagged editAdvert exists and its publish
        // button is in the view tree.
        AppTestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("editAdvert") != null
                && main.findViewById(R.id.publishButton) != null);
        // The advert under edit lives in AdvertApi's static current slot, so the test and the
        // editor share one object.
        return AdvertApi.getCurrent();
    }

    private void fillIn(String model, String price) {
        ((Spinner) main.findViewById(R.id.makeName)).setSelection(1);
        ((EditText) main.findViewById(R.id.modelName)).setText(model);
        ((EditText) main.findViewById(R.id.price)).setText(price);
        ((EditText) main.findViewById(R.id.description)).setText("Twin fin, never dinged.");
    }

    private String lastAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This returns an empty string when no dialog exists, when the newest one has been
        // dismissed, or when it has no message view, so waits can compare it without a null check.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** The My Adverts list once every page has loaded. */
    private MyAdvertsAdapter myAdverts() {
        AppTestSupport.waitFor(() -> main.findViewById(R.id.myAdvertsList) != null);
        ExpandableListView mine = main.findViewById(R.id.myAdvertsList);
        MyAdvertsAdapter adverts = (MyAdvertsAdapter) mine.getExpandableListAdapter();
        // Zero measure specs mean unspecified size. The layout at 720 by 2000 px makes the list
        // bind its groups, including the loading group that fetches further pages, and the wait
        // ends when the adapter reaches FILL.
        mine.measure(0, 0);
        mine.layout(0, 0, 720, 2000);
        AppTestSupport.waitFor(() -> adverts.state == MyAdvertsAdapter.State.FILL);
        return adverts;
    }

    private void tapSlot(int slot) {
        ((FlowLayout) main.findViewById(R.id.imagesLayout)).getChildAt(slot).performClick();
    }

    @Test
    public void aMemberSellsWithTwoPhotosAndACredit() throws Exception {
        signIn("sam");
        Advert advert = newAdvert("Surf - Shortboards");
        // The member holds two credits, so the premium box below starts ticked and spends one of
        // them.
        AppTestSupport.waitFor(() -> ((TextView) main.findViewById(R.id.infoText)).getText().toString().equals("You have 2 credits available"));
        CheckBox premium = main.findViewById(R.id.checkBoxPremium);
        assertTrue(premium.isChecked());
        assertEquals("Using existing Credit", premium.getText().toString());
        // The price is given with a currency sign and a thousands comma.
        fillIn("Seaside twin", "$1,250");
        Spinner delivery = main.findViewById(R.id.deliveryOptions);
        // The delivery choice is found by its text, not by its position.
        for (int i = 0; i < delivery.getCount(); i++) {
            if (delivery.getItemAtPosition(i).toString().equals("Can post")) {
                delivery.setSelection(i);
            }
        }
        // In imperial mode, length holds feet and length2 holds inches, so 7 and 6 later read "7
        // ft 6 in".
        main.findViewById(R.id.imperialBtn).performClick();
        ((EditText) main.findViewById(R.id.length)).setText("7");
        ((EditText) main.findViewById(R.id.length2)).setText("6");

        // One photo from the picker...
        tapSlot(0);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // The picker's result must be a content URI, so the photo goes into the cache directory
        // and is shared through the app's FileProvider authority.
        File picked = new File(main.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), photo);
        Uri pickedUri = FileProvider.getUriForFile(main, "au.com.daltatia.fileprovider", picked);
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(pickedUri));
        // ...and one from the camera, which writes to the file it was handed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tapSlot(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture intent carries the output URI in EXTRA_OUTPUT. Writing there does what a
        // camera app does, and that is why the result intent below is null.
        try (OutputStream out = main.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(photo);
        }
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Both slots must have decoded bitmaps before saving, or the save would run with images
        // still loading.
        AppTestSupport.waitFor(() -> advert.getImages().get(0).hasBitmap() && advert.getImages().get(1).hasBitmap());

        main.findViewById(R.id.saveButton).performClick();
        AppTestSupport.waitFor(() -> lastAlert().equals("Advert Saved"));
        assertFalse(advert.isNew());
        // After saving, both image paths are http URLs, which means both photos were uploaded.
        assertEquals(2, advert.getImages().stream().filter(i -> i.getPath().startsWith("http")).count());

        main.findViewById(R.id.previewButton).performClick();
        AppTestSupport.waitFor(() -> shown() instanceof AdvertDetailsFragment && main.findViewById(R.id.titleTextView) != null);
        // The preview title joins the make chosen in fillIn with the model.
        assertEquals("Firewire Seaside twin", ((TextView) main.findViewById(R.id.titleTextView)).getText().toString());
        // Popping the back stack returns to the same editor, whose publish button must exist again
        // before the click.
        main.getSupportFragmentManager().popBackStack();
        AppTestSupport.waitFor(() -> shown() instanceof EditAdvertFragment && main.findViewById(R.id.publishButton) != null);

        main.findViewById(R.id.publishButton).performClick();
        AppTestSupport.waitFor(() -> lastAlert().equals("Advert Published"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MyAdvertsAdapter adverts = myAdverts();
        assertEquals(1, adverts.getGroupCount());
        assertEquals("Online", adverts.getGroup(0).getLabel());
        assertEquals("Seaside twin", adverts.getGroup(0).adverts.get(0).getModel());
        // The group holds four children.
        assertEquals(4, adverts.getChildrenCount(0));

        main.selectTab(41);
        AppTestSupport.waitFor(() -> main.findViewById(R.id.browseResults) != null);
        ((EditText) main.findViewById(R.id.browseKeywords)).setText("seaside twin");
        main.findViewById(R.id.browseSearch).performClick();
        ListView results = main.findViewById(R.id.browseResults);
        AppTestSupport.waitFor(() -> results.getAdapter().getItem(0) != null);
        Advert listed = (Advert) results.getAdapter().getItem(0);
        assertEquals(2, listed.getImages().size());
        // The listed advert's image URL points under the server's /uploads/ path.
        assertTrue(listed.getImageUrl().startsWith(api.getBaseUrl() + "/uploads/"));
        results.performItemClick(null, 0, 0);
        AppTestSupport.waitFor(() -> shown() instanceof AdvertDetailsFragment && main.findViewById(R.id.deliveryTextView) != null);
        assertEquals("Can post", ((TextView) main.findViewById(R.id.deliveryTextView)).getText().toString());
        assertEquals("7 ft 6 in", ((TextView) main.findViewById(R.id.lengthTextView)).getText().toString());
    }

    @Test
    public void withoutCreditsAPremiumListingWaitsForPaymentAndAMissingStateIsRefused() {
        // This member has no credits, so the premium box shows a price instead of a credit.
        signIn("alex");
        Advert advert = newAdvert("Surf - Longboards");
        CheckBox premium = main.findViewById(R.id.checkBoxPremium);
        AppTestSupport.waitFor(() -> premium.getText().toString().equals("Premium Listing - $4.99"));
        // One click ticks the premium box, so the advert now needs a payment.
        premium.performClick();
        fillIn("Log", "700");

        main.findViewById(R.id.saveButton).performClick();
        // Saving with no state chosen is refused with a toast, and the advert stays new because
        // nothing was sent.
        AppTestSupport.waitFor(() -> "Please can you select the State?".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(advert.isNew());

        ((Spinner) main.findViewById(R.id.stateName)).setSelection(8);
        main.findViewById(R.id.publishButton).performClick();
        AppTestSupport.waitFor(() -> advert.getPaymentStatus() == Advert.STATUS.getPaymentPending());
        // The test waits a further second and then checks that nothing moved on while the payment
        // was pending: the advert is still a draft, no alert is showing and the server has no
        // purchase.
        long settled = System.currentTimeMillis() + 1000;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals("TAS", advert.getState());
        assertEquals(Advert.STATUS.getDraft(), advert.getStatus());
        assertEquals("", lastAlert());
        assertTrue(api.purchases.isEmpty());

        // The hook completes only the next purchase, so publishing again now pays and brings the
        // advert online.
        BillingClient.completeNextPurchaseForTest();
        main.findViewById(R.id.publishButton).performClick();
        AppTestSupport.waitFor(() -> lastAlert().equals("Advert Published"));
        assertEquals(Advert.STATUS.getOnline(), advert.getStatus());
        assertTrue(api.purchases.get(0).endsWith(" bs200"));
        // Once recorded, the bs200 purchase is no longer among the owned purchases.
        assertTrue(BillingClient.getOwnedPurchases().stream().noneMatch(p -> p.getSkus().get(0).equals("bs200")));
    }

    /** Saves the editor's advert, then opens the draft again from My Adverts. */
    private void saveAndReopenDraft() {
        main.findViewById(R.id.saveButton).performClick();
        AppTestSupport.waitFor(() -> lastAlert().equals("Advert Saved"));
        // The dismissal makes lastAlert return an empty string, so the wait on the next save
        // cannot match this old dialog.
        ShadowDialog.getLatestDialog().dismiss();
        main.selectTab(51);
        // The draft group is the first group in My Adverts.
        assertEquals("Draft", myAdverts().getGroup(0).getLabel());
        ((ExpandableListView) main.findViewById(R.id.myAdvertsList)).performItemClick(null, 1, 0);
        AppTestSupport.waitFor(() -> shown() instanceof EditAdvertFragment && main.findViewById(R.id.makeNameText) != null);
    }

    @Test
    public void aDraftOpensFromMyAdvertsWithItsLengthAndIsDeletedFromTheMenu() {
        signIn("sam");
        newAdvert("Wetsuits");
        ((EditText) main.findViewById(R.id.makeNameText)).setText("Patagonia");
        // The editor starts in metric mode, where length takes one decimal value and the inches
        // row is hidden.
        assertTrue(((RadioButton) main.findViewById(R.id.metricBtn)).isChecked());
        ((EditText) main.findViewById(R.id.length)).setText("2.45");
        saveAndReopenDraft();
        assertEquals("Edit Advert", ((EditAdvertFragment) shown()).getTitle());
        assertEquals("Patagonia", ((EditText) main.findViewById(R.id.makeNameText)).getText().toString());
        assertTrue(((RadioButton) main.findViewById(R.id.metricBtn)).isChecked());
        assertEquals("2.45", ((EditText) main.findViewById(R.id.length)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.length2Row).getVisibility());

        // Switching to imperial and saving again checks that feet and inches round-trip as 9 and
        // 4.
        main.findViewById(R.id.imperialBtn).performClick();
        ((EditText) main.findViewById(R.id.length)).setText("9");
        ((EditText) main.findViewById(R.id.length2)).setText("4");
        saveAndReopenDraft();
        assertTrue(((RadioButton) main.findViewById(R.id.imperialBtn)).isChecked());
        assertEquals("9 ft 4 in", ((EditText) main.findViewById(R.id.length)).getText() + " ft "
                + ((EditText) main.findViewById(R.id.length2)).getText() + " in");

        shadowOf(main).clickMenuItem(R.id.action_remove);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete advert?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // The negative button carries out the removal here: the editor closes to My Adverts and
        // the draft group is gone.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.waitFor(() -> shown() instanceof MyAdvertsFragment);
        MyAdvertsAdapter adverts = myAdverts();
        assertEquals(1, adverts.getGroupCount());
        // Only one group remains, and it has three adverts.
        assertEquals(3, adverts.getChildrenCount(0));
    }

    @Test
    public void aRecreatedEditorKeepsItsAdvert() {
        signIn("sam");
        newAdvert("Wetsuits");
        EditAdvertFragment first = (EditAdvertFragment) shown();
        Fragment.SavedState state = main.getSupportFragmentManager().saveFragmentInstanceState(first);
        // The first editor's onDestroy clears the advert it was handed.
        AdvertApi.setCurrent(null);
        EditAdvertFragment recreated = new EditAdvertFragment();
        recreated.setInitialSavedState(state);
        main.replaceFragmentWithBackStack(recreated, "recreated");
        AppTestSupport.waitFor(() -> shown() == recreated && main.findViewById(R.id.category) != null);
        assertEquals("Wetsuits", ((TextView) main.findViewById(R.id.category)).getText().toString());
    }

    @Test
    public void changingTheCategoryRebuildsTheMakeChoice() {
        signIn("sam");
        Advert advert = newAdvert("Wetsuits");
        // For this category the make is typed as free text.
        assertEquals(View.VISIBLE, main.findViewById(R.id.makeNameText).getVisibility());
        main.findViewById(R.id.category).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Surf - Longboards", choices.getAdapter().getItem(1).toString());
        // Picking another category swaps the text field for a make spinner filled for that
        // category, and the category id becomes 12.
        choices.performItemClick(null, 1, 1);
        assertEquals("Surf - Longboards", ((TextView) main.findViewById(R.id.category)).getText().toString());
        assertEquals(12, Integer.parseInt(advert.getCategory().getId()));
        Spinner makes = main.findViewById(R.id.makeName);
        assertEquals(View.VISIBLE, makes.getVisibility());
        assertEquals("(Select...)", makes.getItemAtPosition(0).toString());
        assertEquals("Firewire", makes.getItemAtPosition(1).toString());
    }

    @Test
    public void aBannerRemovalIsRecordedWithTheServerAndRestoredOnAFreshInstall() {
        signIn("sam");
        BillingClient.completeNextPurchaseForTest();
        // The ads removal is bought with an empty second argument, and the wait ends when
        // AppPreferences records it.
        BillingManager.launchPurchase(main, "noads", "");
        AppTestSupport.waitFor(AppPreferences::isAdsRemoved);
        assertTrue(api.purchases.get(0).endsWith(" noads"));

        // A fresh install remembers nothing, while the store still holds the purchase.
        BillingManager.getProcessedPurchases().clear();
        AppPreferences.setAdsRemoved(false);
        main.restartAppSession();
        AppTestSupport.waitFor(AppPreferences::isAdsRemoved);
        // Restoring the purchase records it with the server a second time, so the server holds two
        // records.
        assertEquals(2, api.purchases.size());
    }

    @Test
    public void removingAnAdvertMatchesItByIdAndDropsAnEmptyGroup() {
        MyAdvertsAdapter adapter = new MyAdvertsAdapter();
        String body = "{\"adverts\":[{\"id\":\"1\",\"status\":0},{\"id\":\"2\",\"status\":2}]}";
        // Each parse gives new Advert objects, so the removal must match adverts by id, not by
        // identity.
        adapter.addAdverts(AdvertApi.parseAdverts(body));
        adapter.removeAdvert(AdvertApi.parseAdverts(body).get(0));
        // Removing the advert with id 1 leaves one group, labelled Online, that holds the advert
        // with status 2.
        assertEquals(1, adapter.groups.size());
        assertEquals("Online", adapter.getGroup(0).getLabel());
        // Further pages are still to come, so the loading group stays and fetches them.
        assertEquals(MyAdvertsAdapter.State.LOADING, adapter.state);
        // State is set to FILL by hand, so no more pages are expected; removing the last advert
        // then leaves the adapter EMPTY.
        adapter.state = MyAdvertsAdapter.State.FILL;
        adapter.removeAdvert(AdvertApi.parseAdverts(body).get(1));
        assertEquals(MyAdvertsAdapter.State.EMPTY, adapter.state);
    }
}
