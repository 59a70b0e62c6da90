/*
 * Runs the form for creating or editing a classified advert: it copies an Advert into the views,
 * copies the views back on save, preview, discard or pause, and drives the save, image upload,
 * payment and publish chain. onCreate takes the advert and clones it as a baseline, and
 * onCreateView finds the views, calls bindFields, starts a price fetch and registers the photo
 * picker. A save goes through applyFormToAdvert, AdvertApi.saveAdvert and SaveCallback, which
 * walks the images with uploadImages before SaveSuccessAction publishes or pays. Every bind,
 * validate and callback step reads or changes the shared advert, and pendingSlot links a photo
 * request to the slot it fills.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import au.com.daltatia.App;
import au.com.daltatia.R;
import au.com.daltatia.model.classifieds.Category;
import au.com.daltatia.model.classifieds.Make;
import au.com.daltatia.model.classifieds.Option;
import au.com.daltatia.ui.common.BaseActivity;
import au.com.daltatia.ui.common.FlowLayout;
import au.com.daltatia.ui.common.MainActivity;
import au.com.daltatia.ui.common.widgets.ScrollViewEx;
import au.com.daltatia.util.ActionsBroadcastReceiver;
import au.com.daltatia.util.DialogUtil;

import com.android.billingclient.api.SkuDetails;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the price callback so onCreateView can pass itself to BillingManager.fetchPrice; the
 * price arrives in onPriceFetched.
 */
public class EditAdvertFragment extends BaseFragment implements BillingManager.PriceCallback {

    private static final String TAG = "example.classifieds";

    /**
     * Request codes matched in onActivityResult; TAKE_PHOTO is also the code launchCamera starts
     * the camera with.
     */
    public static final int SELECT_PHOTO = 200;
    public static final int TAKE_PHOTO = 300;

    /**
     * Listens for purchase and member broadcasts while the fragment is started; it is null when
     * not registered, which registerActionsReceiver checks so it never registers twice.
     */
    private ActionsBroadcastReceiver actionsReceiver;

    private Spinner deliverySpinner;
    private EditText descriptionInput;
    private LinearLayout imagesRow;
    private FlowLayout imagesLayout;
    private EditText contactNameInput;
    private EditText contactPhoneInput;
    private GridLayout paymentGrid;
    private EditText priceInput;
    private Spinner stateSpinner;
    private EditText modelInput;
    private Button publishButton;

    private Spinner makeSpinner;
    private LinearLayout makeRow;
    private EditText makeTextInput;
    private TextView categoryText;
    private Spinner yearSpinner;
    private EditText lengthInput;
    private EditText length2Input;
    private TextView lengthLabel;
    private LinearLayout lengthRow;
    private LinearLayout length2Row;
    private RadioGroup measurementGroup;
    private RadioButton metricButton;
    private EditText sizeInput;
    private LinearLayout sizeRow;
    private TextView sizeUnits;
    private TextView sizeTitle;
    private EditText suburbInput;
    private ScrollViewEx scrollView;

    /**
     * The host activity, cached in onCreateView and used by launchCamera for the cache directory,
     * the FileProvider and the camera launch.
     */
    private Activity activity;

    private TextView infoText;
    private TextView advertInfoText;
    private LinearLayout promoGroup;
    private CheckBox premiumCheckBox;
    private CheckBox baseCheckBox;

    /**
     * Clone of advert taken at load and after each finished upload chain; onPause and
     * discardOrDelete compare against it with isSameAs to tell whether the form holds unsaved
     * edits.
     */
    private Advert draftAdvert;
    /**
     * The advert being edited; the bind methods read it, applyFormToAdvert writes the form into
     * it, and the save, upload and publish callbacks work on it afterwards.
     */
    private Advert advert;
    /**
     * Vertical scroll offset saved before showing the preview, so bindFields can scroll back there
     * when the view is rebuilt on return.
     */
    private int scrollPosition;
    /**
     * The store's premium price once fetched, so a later credit update keeps showing it.
     */
    private String premiumPrice;
    /**
     * Dialog shown by saveAdvert; uploadImages changes its message, so it has to exist before the
     * upload chain starts.
     */
    private ProgressDialog progressDialog;
    /**
     * Count shown in the "Uploading image N" message; saveAdvert resets it to zero for each save.
     */
    private int uploadCount;
    /**
     * Slot number of the photo slot that started the last camera or gallery request; addPhoto
     * reads it once and resets it to -1.
     */
    private int pendingSlot;
    /**
     * Multi-image picker registered in onCreateView; each URI it returns goes through addPhoto.
     */
    private ActivityResultLauncher photoPicker;
    /**
     * Where the camera is asked to write its photo.
     */
    private Uri cameraOutput;

    /**
     * The advert is passed through AdvertApi rather than fragment arguments; onCreate reads it
     * back and onDestroy clears it. A recreated fragment takes it from its saved state instead.
     */
    public static EditAdvertFragment newInstance(Advert advert) {
        AdvertApi.setCurrent(advert);
        return new EditAdvertFragment();
    }

    /**
     * Puts one picked or captured image URI into the advert. The target is the image whose slot
     * equals pendingSlot, otherwise the first image that is not local; with several picker results
     * only the first sees the pending slot, and the rest, seeing -1, fall to the first non-local
     * image. When no image qualifies a toast is shown. The chosen image is marked modified so
     * uploadImages sends it, and Picasso decodes the URI straight into the image object.
     */
    private void addPhoto(String fileName) {

        int slot = pendingSlot;
        // Reset at once so later calls in the same picker batch don't reuse the slot.
        pendingSlot = -1;

        AdvertImage newImage = null;
        for (int i = 0; i < advert.getImages().size(); i++) {
            if (advert.getImages().get(i).getSlot() == slot) {
                newImage = advert.getImages().get(i);
                break;
            }
        }
        if (newImage == null) {
            for (int i = 0; i < advert.getImages().size(); i++) {
                if (!advert.getImages().get(i).isLocal()) {
                    newImage = advert.getImages().get(i);
                    break;
                }
            }
            if (newImage == null) {
                Logger.info(TAG, "Photos: No spare slots");
                App.showToast("All image slots used up! Tap image to remove one, if needed.");
                return;
            }
        }
        // Compares against every image's path, so choosing the same URI a second time changes
        // nothing.
        for (int i = 0; i < advert.getImages().size(); i++) {
            final AdvertImage image = advert.getImages().get(i);
            if (image.getPath().equals(fileName)) {
                Logger.info(TAG, "Photos: Image already added: " + fileName);
                return;
            }
        }
        Logger.info(TAG, "Photos: Adding Photo " + fileName + " to " + newImage.getSlot());
        newImage.setName(fileName);
        newImage.setPath(fileName);
        newImage.setModified(true);
        newImage.setOwner(this);

        // Resized and center-cropped to AdvertApi's image size; the load targets the AdvertImage
        // itself, which is why onDestroy cancels requests per image.
        Picasso.get().load(fileName).resize(AdvertApi.getImageWidth(), AdvertApi.getImageHeight()).centerCrop().into(newImage);
    }

    /**
     * Gallery result path from onActivityResult, which has already checked that the data URI is
     * present.
     */
    private void addPhotoFromGallery(Intent data) {
        Uri selectedImageUri = data.getData();
        Logger.error("onActivityResult : ", "===>" + selectedImageUri.toString());
        addPhoto(selectedImageUri.toString());
    }

    /**
     * Camera result that carried a data URI; when it carries none, onActivityResult uses
     * cameraOutput instead.
     */
    private void addPhotoFromCamera(final Intent data) {

        Logger.error("onActivityResult : ", "===>" + data.getData().toString());
        addPhoto(data.getData().toString());
    }

    /**
     * Posts to the main looper so the field and view updates run on the UI thread, whatever thread
     * the billing callback arrived on.
     */
    private void applySkuPrice(String price) {
        Handler uiHandler = new Handler(App.getInstance().getMainLooper() /*UI thread*/);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // With credits available the checkbox keeps "Using existing Credit" and the list
                // price is left unchanged; without, updateCredits shows the price on the box.
                premiumPrice = price;
                if (updateCredits()) {
                    return;
                }

                // Turns a price such as "$4.99" into "4.99" before parsing it into the category's
                // list price; text that still fails to parse only shows an error and leaves the
                // list price as it was.
                String str = price.replace('$' ,' ').trim();
                try {
                    advert.getCategory().setListPrice(Float.parseFloat(str));
                }
                catch(NumberFormatException nfe) {
                    App.showError(price + " weird");
                }
            }
        });
    }

    /**
     * Selects the adapter entry equal to an Option built from value for both of its fields, using
     * ArrayAdapter.getPosition's equality match; a null value or no match (position -1) leaves the
     * selection unchanged.
     */
    private void selectSpinnerItem(Spinner spinner, String value) {
        if (value != null) {
            int position = ((ArrayAdapter) spinner.getAdapter()).getPosition(new Option(value, value));
            if (position >= 0) {
                spinner.setSelection(position);
            }
        }
    }

    /**
     * Needs the adapters from populateSpinners. The advert's state is overwritten with the current
     * member's state before it is selected, so the form always starts on the member's state. The
     * delivery option is a spinner position, the same value applyFormToAdvert stores, and 0 keeps
     * the placeholder.
     */
    private void bindAdvertFields() {
        selectSpinnerItem(yearSpinner, advert.getYear());
        // A price of zero or less shows an empty field rather than a formatted zero.
        priceInput.setText(advert.getPrice() > 0 ? PriceFormatter.format(advert.getPrice()) : "");
        descriptionInput.setText(advert.getDescription());
        advert.setState(MemberManager.getCurrentMember().getStateName());
        selectSpinnerItem(stateSpinner, advert.getState());
        if (advert.getDeliveryOption() > 0) {
            deliverySpinner.setSelection(advert.getDeliveryOption());
        }
    }

    /**
     * The category can be changed by tapping only when isPhotoEditable allows; otherwise the label
     * gets no click listener.
     */
    private void bindCategory() {
        categoryText.setText(advert.getCategory().getFullTitle());
        if (isPhotoEditable()) {
            categoryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickCategory();
                }
            });
        }
    }

    private void bindContactFields() {
        contactNameInput.setText(advert.getContactName());
        contactPhoneInput.setText(advert.getContactPhone());
        suburbInput.setText(advert.getSuburb());
    }

    /**
     * Paints the slot view that holds this image: a local image loads from its path with the
     * no-photo drawable as placeholder and error image, and any other image shows only the
     * no-photo drawable. Nothing happens when no slot view carries the image.
     */
    public void bindImage(final AdvertImage image) {
        if (image == null) {
            return;
        }
        if (image.isLocal()) {
            final ImageView imageView = getSlotImageView(image);
            if (imageView != null) {
                Picasso.get().load(image.getPath()).placeholder(R.drawable.no_photo).error(R.drawable.no_photo).into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onError(Exception e) {
                        Logger.info(TAG, "bindImage(" + image.getPath() + ") fail " + e.getMessage());
                    }

                    @Override
                    public void onSuccess() {
                        Logger.info(TAG, "bindImage(" + image.getPath() + ") success");
                    }
                });
            }
        }
        else {
            final ImageView imageView = getSlotImageView(image);
            if (imageView != null) {
                Picasso.get().load(R.drawable.no_photo)
                        .placeholder(R.drawable.no_photo)
                        .error(R.drawable.no_photo)
                        .into(imageView);
            }
        }
    }

    /**
     * Fills the length rows for the chosen unit system. Metric shows one decimal value, blank when
     * its magnitude is under 0.1, with the category's metric unit and hides the second row;
     * imperial shows the whole-number part of length and the length2 value, each blank when zero,
     * with the default length unit.
     */
    private void bindLengthFields() {
        if (metricButton.isChecked()) {
            lengthInput.setText(Math.abs(advert.getLength()) < 0.1 ? "" : PriceFormatter.format(advert.getLength()));
            lengthInput.setVisibility(View.VISIBLE);
            lengthLabel.setText(advert.getCategory().getMetricUnit());
            lengthLabel.setVisibility(View.VISIBLE);
            lengthRow.setVisibility(View.VISIBLE);
            length2Row.setVisibility(View.GONE);
        } else {
            int v = (int) advert.getLength();
            lengthInput.setText(v == 0 ? "" : Integer.toString(v));
            lengthInput.setVisibility(View.VISIBLE);
            lengthLabel.setText(advert.getCategory().getDefaultLengthUnit());
            lengthLabel.setVisibility(View.VISIBLE);
            lengthRow.setVisibility(View.VISIBLE);
            v = advert.getLength2();
            this.length2Input.setText(v == 0 ? "" : Integer.toString(v));
            this.length2Input.setVisibility(View.VISIBLE);
            length2Row.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides every make view first, then shows them by make type: 1 is a free-text make, 0 is a
     * spinner of the category's makes when editable or read-only text when not, and any other type
     * leaves the make hidden.
     */
    private void bindMakeFields() {
        makeRow.setVisibility(View.GONE);
        makeSpinner.setVisibility(View.GONE);
        makeTextInput.setVisibility(View.GONE);
        makeTextInput.setEnabled(false);

        switch (advert.getCategory().getMakeType()) {
            case 1:
                bindMakeText();
                break;
            case 0:
                makeRow.setVisibility(View.VISIBLE);

                if (isMakeEditable()) {
                    makeSpinner.setVisibility(View.VISIBLE);

                    ArrayAdapter<Make> adapter = new ArrayAdapter<Make>(getActivity(), android.R.layout.simple_spinner_dropdown_item);
                    adapter.addAll(advert.getCategory().getMakes());
                    makeSpinner.setAdapter(adapter);
                    // The placeholder is added only when there are at least two makes, so a single
                    // make stays preselected; applyFormToAdvert matches this by treating position
                    // 0 as unchosen only when the spinner holds more than one entry.
                    if (adapter.getCount() > 1) {
                        adapter.insert(new Make("0", "(Select...)"), 0);
                    }
                    selectSpinnerItem(makeSpinner, advert.getMake().getOptionTitle());
                }
                else {
                    bindMakeText();
                }
                break;
        }

        modelInput.setText(advert.getModel());
        modelInput.setEnabled(isModelEditable());
    }

    /**
     * Shows the make as text, editable only when isMakeEditable allows.
     */
    private void bindMakeText() {
        makeRow.setVisibility(View.VISIBLE);
        makeTextInput.setVisibility(View.VISIBLE);
        makeTextInput.setText(advert.getMake().toString());
        makeTextInput.setEnabled(isMakeEditable());
    }

    /**
     * Length rows appear only for categories that show length, and the metric/imperial switch only
     * when isFootMeasure is true. Changing the switch zeroes the stored length before rebinding,
     * so a value from one system is never shown in the other. The size row takes its title, "Size"
     * when the category's is empty, and its units from the category, and shows blank for sizes
     * under 0.001.
     */
    private void bindMeasurements() {
        if (advert.getCategory().isShowLength()) {
            if (isFootMeasure()) {
                if (advert.isMetric()) {
                    measurementGroup.check(R.id.metricBtn);
                } else {
                    measurementGroup.check(R.id.imperialBtn);
                }
                measurementGroup.setVisibility(View.VISIBLE);
                measurementGroup.setOnCheckedChangeListener(new
                                                                    RadioGroup.OnCheckedChangeListener() {
                                                                        @Override
                                                                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                                            advert.setLength(0);
                                                                            bindLengthFields();
                                                                        }
                                                                    }
                );
            } else {
                measurementGroup.setVisibility(View.GONE);
            }
            bindLengthFields();
        } else {
            lengthRow.setVisibility(View.GONE);
            length2Row.setVisibility(View.GONE);
        }
        if (advert.getCategory().isShowSize()) {
            sizeTitle.setText(advert.getCategory().getSizeTitle().length() > 0 ? advert.getCategory().getSizeTitle() : "Size");
            sizeInput.setText(Math.abs(advert.getSize()) < 0.001 ? "" : PriceFormatter.format(advert.getSize()));
            sizeUnits.setText(advert.getCategory().getSizeUnits());
            sizeRow.setVisibility(View.VISIBLE);
        } else {
            sizeRow.setVisibility(View.GONE);
        }
    }

    /**
     * With credits it shows the count, checks the premium box, labels it as using a credit and
     * returns true. With none it hides the info line, labels the box with premiumPrice when known
     * and returns false. Once bindOptionToggles has attached its listener, checking a box that was
     * unchecked here also switches the advert to a premium listing.
     */
    private boolean updateCredits() {
        int creditCount = getCreditCount();
        infoText.setVisibility(creditCount > 0 ? View.VISIBLE : View.GONE);
        if (creditCount <= 0) {
            premiumCheckBox.setText(premiumPrice == null ? "Premium Listing" : "Premium Listing - " + premiumPrice);
            return false;
        }
        infoText.setText(String.format("You have %d credits available", creditCount));
        premiumCheckBox.setChecked(true);
        premiumCheckBox.setText("Using existing Credit");
        return true;
    }

    /**
     * When promotion is unavailable, the promo group and the publish button are both hidden.
     * Otherwise the two boxes act as a pair: the checked one is disabled so it can't be unchecked
     * by hand, and checking the other sets the listing type, unchecks and re-enables the first,
     * shows or hides the photo row and scrolls to the promo group. Uncheck events are ignored.
     */
    private void bindOptionToggles() {

        boolean promoAvailable = advert.isPromoAvailable();
        if (!promoAvailable) {
            promoGroup.setVisibility(View.GONE);
            publishButton.setVisibility(View.GONE);
        } else {
            promoGroup.setVisibility(View.VISIBLE);
            publishButton.setVisibility(View.VISIBLE);
            // A listing type of 200 starts with the premium box checked and locked and the photo
            // row shown; any other type starts on the base listing with photos hidden.
            if (advert.getListingType() == 200) {
                premiumCheckBox.setChecked(true);
                premiumCheckBox.setEnabled(false);
                baseCheckBox.setChecked(false);
                imagesRow.setVisibility(View.VISIBLE);
            } else {
                premiumCheckBox.setChecked(false);
                baseCheckBox.setChecked(true);
                baseCheckBox.setEnabled(false);
                imagesRow.setVisibility(View.GONE);
            }

            premiumCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        advert.setListingType(Advert.STATUS.getPremiumListing());
                        premiumCheckBox.setEnabled(false);
                        baseCheckBox.setEnabled(true);
                        baseCheckBox.setChecked(false);
                        imagesRow.setVisibility(View.VISIBLE);
                        scrollView.scrollTo(0, promoGroup.getTop());
                    }
                }
            });

            baseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        advert.setListingType(Advert.STATUS.getBaseListing());
                        baseCheckBox.setEnabled(false);
                        premiumCheckBox.setEnabled(true);
                        premiumCheckBox.setChecked(false);
                        imagesRow.setVisibility(View.GONE);
                        scrollView.scrollTo(0, promoGroup.getTop());
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the payment grid with one checkbox for each available option, two per row, tagged
     * with the option id and checked when the advert's selected ids contain it. The row count is
     * available/2 + 1; for example, five options with one unavailable give four boxes in three
     * rows, each placed at row index/2 and column index%2.
     */
    private void bindPaymentOptions() {

        List<PaymentOption> list = advert.getPaymentOptions();
        CheckBox checkBox;
        paymentGrid.removeAllViews();

        int itemsToRemove = 0;
        for (int i = 0; i < list.size(); i++) {
            PaymentOption p = list.get(i);
            if (!p.isAvailable()) {
                itemsToRemove++;
            }
        }
        paymentGrid.setColumnCount(2);
        paymentGrid.setRowCount(((list.size() - itemsToRemove) / 2) + 1);

        int itemIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            PaymentOption p = list.get(i);
            if (p.isAvailable()) {
                checkBox = new CheckBox(getActivity());
                checkBox.setText(p.getLabel());
                checkBox.setTag(p.getId());
                checkBox.setChecked(advert.getSelectedPaymentIds().contains(String.valueOf(p.getId())));
                GridLayout.LayoutParams param = new GridLayout.LayoutParams(
                        GridLayout.spec(itemIndex / 2, GridLayout.LEFT),
                        GridLayout.spec(itemIndex % 2, GridLayout.LEFT));
                param.setGravity(Gravity.FILL_HORIZONTAL);
                paymentGrid.addView(checkBox, param);
                itemIndex++;
            }
        }
    }

    /**
     * Pro members may always change photos and category; others only while the advert is a draft,
     * is hidden, or is awaiting approval as a base listing.
     */
    private boolean isPhotoEditable() {
        if (MemberManager.getCurrentMember().isProMember()) {
            return true;
        }
        return (advert.getStatus() == Advert.STATUS.getDraft())
                || (advert.getStatus() == Advert.STATUS.getAwaitingApproval() && advert.getListingType() == Advert.STATUS.getBaseListing())
                || (advert.getStatus() == Advert.STATUS.getHidden());
    }

    /**
     * Pro members always; others while the advert is a draft, awaiting approval or hidden,
     * whatever the listing type. isModelEditable applies the same rule.
     */
    private boolean isMakeEditable() {
        if (MemberManager.getCurrentMember().isProMember()) {
            return true;
        }
        return advert.getStatus() == Advert.STATUS.getDraft()
                || advert.getStatus() == Advert.STATUS.getAwaitingApproval()
                || advert.getStatus() == Advert.STATUS.getHidden();
    }

    private boolean isModelEditable() {
        if (MemberManager.getCurrentMember().isProMember()) {
            return true;
        }
        return advert.getStatus() == Advert.STATUS.getDraft()
                || advert.getStatus() == Advert.STATUS.getAwaitingApproval()
                || advert.getStatus() == Advert.STATUS.getHidden();
    }

    /**
     * The checks run in order, so a later match replaces an earlier text; an advert that is
     * awaiting approval reads "Awaiting payment" while its payment is pending, and an empty text
     * hides the line.
     */
    private void updateStatus() {
        String s = "";
        if (advert.getStatus() == Advert.STATUS.getOnline()) {
            s = "Visible to buyers";
        }
        if (advert.getStatus() == Advert.STATUS.getAwaitingApproval()) {
            if (advert.getPaymentStatus() == Advert.STATUS.getPaymentPending()) {
                s = "Awaiting payment";
            } else {
                s = "Awaiting approval";
            }
        }
        if (advert.getStatus() == Advert.STATUS.getHidden()) {
            advertInfoText.setVisibility(View.VISIBLE);
            s = "This advert not visible to visitors - tap Publish when ready.";
        }
        advertInfoText.setText(s);
        advertInfoText.setVisibility(s.equals("") ? View.GONE : View.VISIBLE);
    }

    /**
     * populateSpinners has to run before bindAdvertFields, which selects entries in those
     * adapters. The saved scroll position is restored in a posted runnable so it applies after
     * layout, and any later scroll hides the keyboard.
     */
    private void bindFields(View v) {
        updateStatus();
        bindContactFields();
        updateCredits();
        populateSpinners();
        setupButtons(v);
        bindAdvertFields();
        bindMeasurements();
        bindCategory();
        bindMakeFields();
        updatePhotos();
        bindOptionToggles();
        bindPaymentOptions();
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollPosition);
            }
        });
        scrollView.setOnScrollChangedListener(new ScrollViewEx.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int y) {
                hideKeyboard();
            }
        });
    }

    /**
     * True when the category's length units name feet together with centimetres or metres, which
     * is when the form offers the metric/imperial choice.
     */
    private boolean isFootMeasure() {
        String units = advert.getCategory().getLengthUnits();
        return (units.contains("foot") && units.contains("cm")) || (units.contains("foot") && units.contains("metre"));
    }

    /**
     * A slot holding a local image offers removal; any other slot opens the gallery-or-camera
     * choice when camera permission is granted and goes straight to the gallery picker when it is
     * not.
     */
    private void onPhotoSlotClicked(AdvertImage image) {
        ((BaseActivity) getActivity()).hideKeyboard();
        if (image.isLocal()) {
            showRemovePhotoDialog(image);
            return;
        }
        if (App.getInstance().checkCallingOrSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            showPhotoSourceDialog(image);
            return;
        }
        launchGalleryPicker(image);
    }

    /**
     * Builds exactly eight 89dp square slot views with 4dp padding. Existing images fill the first
     * slots in list order, and missing ones are created with 1-based slot numbers and added to the
     * advert, so afterwards the advert holds at least eight images. Each view's tag is its image,
     * which findSlotIndex uses to map an image back to its view.
     */
    private void populateImageSlots() {
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 89, getResources().getDisplayMetrics());
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 89, getResources().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);

        imagesLayout.removeAllViews();

        int imageCount = advert.getImages().size();
        for (int i = 0; i < 8; i++) {
            final AdvertImage image;
            if (i < imageCount) {
                image = advert.getImages().get(i);
            } else {
                image = new AdvertImage();
                image.setSlot(i + 1);
                advert.addImage(image);
            }
            ImageView slotView = new ImageView(getActivity());
            slotView.setLayoutParams(params);
            slotView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.no_photo));
            slotView.setAdjustViewBounds(true);
            slotView.setPadding(padding, padding, padding, padding);
            slotView.setOnClickListener(v -> onPhotoSlotClicked(image));
            slotView.setTag(image);
            imagesLayout.addView(slotView);
            bindImage(image);
        }
    }

    /**
     * The year list holds two placeholders, then 21 years counting down. Calendar months start at
     * zero with JUNE as 5, so from July onward the list starts at next year. applyFormToAdvert
     * keeps a year only past position 1, so both placeholders save an empty year.
     */
    private void populateSpinners() {
        ArrayAdapter<Option> adapter = new ArrayAdapter<Option>(getActivity(), android.R.layout.simple_spinner_dropdown_item);
        adapter.add(new Option("0", "(Select...)"));
        adapter.add(new Option("0", "(Unsure)"));
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        year += month > Calendar.JUNE ? 1 : 0;
        for (int i = 0; i < 7 * 3; i++) {
            adapter.add(new Option(Integer.toString(year - i)));
        }
        yearSpinner.setAdapter(adapter);

        ArrayAdapter<Option> stateAdapter = new ArrayAdapter<Option>(getActivity(), android.R.layout.simple_spinner_dropdown_item);
        // The blank first entry stands for no state, which applyFormToAdvert refuses.
        stateAdapter.add(new Option(""));
        stateAdapter.add(new Option("WA"));
        stateAdapter.add(new Option("NSW"));
        stateAdapter.add(new Option("QLD"));
        stateAdapter.add(new Option("VIC"));
        stateAdapter.add(new Option("SA"));
        stateAdapter.add(new Option("NT"));
        stateAdapter.add(new Option("ACT"));
        stateAdapter.add(new Option("TAS"));
        stateSpinner.setAdapter(stateAdapter);

        // Delivery entry 0 is a placeholder, so a chosen option's position is its index in the
        // advert's delivery list plus one.
        ArrayAdapter<Option> deliveryAdapter = new ArrayAdapter<Option>(getActivity(), android.R.layout.simple_spinner_dropdown_item);
        deliveryAdapter.add(new Option("0", "Select delivery"));
        for (String name: advert.getDeliveryOptions()) {
            deliveryAdapter.add(new Option(name));
        }
        deliverySpinner.setAdapter(deliveryAdapter);
    }

    /**
     * Rebinds only the parts that depend on the category, after pickCategory has changed it.
     */
    private void refreshViews() {
        bindCategory();
        bindMakeFields();
        bindMeasurements();
    }

    /**
     * Registers once, for broadcasts from within the app only: a purchase success publishes, a
     * cancel hides the progress dialog, and a member update refreshes the credit display. onStart
     * calls this and onStop undoes it.
     */
    private void registerActionsReceiver() {

        if (actionsReceiver != null) {
            return;
        }
        actionsReceiver = new ActionsBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() != null) {
                    if (intent.getAction().equals("action.iapAdSuccess")) {
                        publishAdvert();
                    }
                    if (intent.getAction().equals("action.iapAdCancelled")) {
                        DialogUtil.hideLastProgressDialog();
                    }
                    if (intent.getAction().equals("action.memberUpdated")) {
                        updateCredits();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter("action.iapAdSuccess");
        filter.addAction("action.iapAdCancelled");
        filter.addAction("action.memberUpdated");
        getActivity().registerReceiver(actionsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Copies and checks the form first; when a check fails, the toasts already shown explain why
     * and nothing is sent. The save callback then runs the image uploads and, with andPublish, the
     * publish-or-pay step, and showSaved decides whether "Advert Saved" is shown.
     */
    private void saveAdvert(final boolean andPublish, final boolean showSaved) {

        if (!applyFormToAdvert()) {
            return;
        }
        final Advert saveAdvert = this.advert;
        uploadCount = 0;
        progressDialog = DialogUtil.showProgressDialog("Saving Advert...");

        AdvertApi.saveAdvert(MemberManager.getCurrentMember(), saveAdvert, true, new SaveCallback(this, saveAdvert, andPublish, showSaved));
    }

    /**
     * Save shows only when the advert can be saved; the remove button gets a discard or remove
     * label but stays hidden; preview is always shown; publish saves and then publishes.
     */
    private void setupButtons(View v) {
        final Button saveButton = v.findViewById(R.id.saveButton);
        saveButton.setVisibility(advert.canSave() ? View.VISIBLE : View.GONE);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveDraft();
            }
        });
        final Button removeButton = v.findViewById(R.id.removeButton);
        removeButton.setVisibility(View.GONE);
        removeButton.setText(this.getString(advert.isNew() ? R.string.advert_edit_discard : R.string.advert_edit_remove));
        removeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                discardOrDelete();
            }
        });
        v.findViewById(R.id.previewButton).setVisibility(View.VISIBLE);
        v.findViewById(R.id.previewButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                previewAdvert();
            }
        });
        publishButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveAndUpload();
            }
        });
    }

    /**
     * Hides the keyboard when a tap on the spinner ends, returning false so the spinner still
     * opens.
     */
    private void setupSpinnerTouch(final Spinner spinner) {
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideKeyboard();
                }
                return false;
            }

        });
    }

    /**
     * Offers gallery or camera for one slot; "Cancel" matches neither branch and only closes the
     * list, since the dialog can't be cancelled by tapping outside it. The show listener centres
     * each item's text and clears the selector highlight once the list views exist.
     */
    private void showPhotoSourceDialog(final AdvertImage image) {
        final String[] items = new String[]{"Photos", "Camera", "Cancel"};
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
        builder.setCancelable(false).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    launchGalleryPicker(image);
                } else if (i == 1) {
                    launchCamera(image);
                }
            }});
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                ListView lv = ((AlertDialog)dialogInterface).getListView();
                lv.setSelector(android.R.color.transparent);
                for (int i=0; i<lv.getChildCount(); i++) {
                    TextView v = (TextView)lv.getChildAt(i);
                    // set text to horz center:
                    v.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                }
          }
        });
        dialog.show();
    }

    /**
     * Confirming clears the image, marks it modified so the next upload chain processes it, and
     * repaints the slot.
     */
    private void showRemovePhotoDialog(final AdvertImage image) {

        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(getActivity())
                .setTitle("Remove Photo")
                .setCancelable(false)
                .setPositiveButton("Remove", (dialog, which) -> {
                    image.clear();
                    image.setModified(true);
                    bindImage(image);
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.cancel();
                });
        AlertDialog dialog = builder.create();
        DialogUtil.applyButtonMargins(dialog);
        dialog.show();
    }

    private void updatePhotos() {
        populateImageSlots(); // rebuilds every photo slot
    }

    /**
     * Package-private so SaveSuccessAction can reset the baseline after a save. A null advert
     * gives an empty baseline; a failed clone is logged and the previous baseline is kept.
     */
    void snapshotAdvert() {
        if (advert == null) {
            draftAdvert = new Advert();
            return;
        }
        try {
            draftAdvert = advert.clone();
        } catch (CloneNotSupportedException e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Records the slot before launching, so addPhoto knows where the first result goes; the
     * request asks for images only.
     */
    private void launchGalleryPicker(final AdvertImage image) {

        pendingSlot = image.getSlot();
        photoPicker.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }

    /**
     * Starts the camera with a FileProvider URI for a new cache file named after the slot and the
     * current time, and grants the camera write access to it.
     */
    private void launchCamera(final AdvertImage image) {

        Intent getCameraImage = new Intent("android.media.action.IMAGE_CAPTURE");
        pendingSlot = image.getSlot();
        // The camera writes the photo to this file and usually returns no data, so
        // onActivityResult reads the photo from here.
        File photo = new File(activity.getCacheDir(), "camera-" + image.getSlot() + "-" + System.currentTimeMillis() + ".jpg");
        cameraOutput = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
        getCameraImage.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutput);
        getCameraImage.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(getCameraImage, TAKE_PHOTO);
    }

    /**
     * Copies every form field into advert and returns false if any check failed. After a failed
     * check it goes on, so all fields are still copied and each relevant toast is shown; only a
     * shop-only category for a member with no shops stops at once.
     */
    private boolean applyFormToAdvert() {

        if (advert.getCategory().isShopCategory() && MemberManager.getCurrentMember().getShopCount() == 0) {
            App.showToast("Category only for shops");
            return false;
        }

        boolean ok = true;
        String s;
        if (isMakeEditable()) {
            switch (advert.getCategory().getMakeType()) {
                case 0: {
                    // Only position 0 is the placeholder, and only when there is more than one make.
                    if (makeSpinner.getSelectedItemPosition() == 0 && makeSpinner.getCount() > 1) {
                        App.showToast("Please choose a Make");
                        ok = false;
                    } else {
                        advert.setMake(((Make) makeSpinner.getSelectedItem()));
                    }
                    break;
                }
                case 1: {
                    advert.setMake(new Make(makeTextInput.getText().toString().trim()));
                    break;
                }
                default: {
                    advert.setMake(new Make(""));
                    break;
                }
            }
        }
        if (isModelEditable()) {
            advert.setModel(modelInput.getText().toString().trim());
        }

        // A free-text make needs at least a make or a model, and this is checked only when both
        // can be edited.
        if (isMakeEditable() && advert.getCategory().getMakeType() == 1) {
            if (advert.getMake().toString().equals("") && isModelEditable() && advert.getModel().equals("")) {
                App.showToast("Please enter either Make or Model");
                ok = false;
            }
        }

        // Positions 0 and 1 are the two placeholders, so either one saves an empty year.
        s = "";
        if (yearSpinner.getSelectedItemPosition() > 1) {
            s = getSpinnerText(yearSpinner);
        }
        advert.setYear(s);

        // Categories without the foot choice, or with metric checked, store the parsed decimal
        // length with the metric unit.
        if (advert.getCategory().isShowLength()) {
            if (!isFootMeasure() || metricButton.isChecked()) {
                advert.setLength(DateParser.parseFloatOr(lengthInput.getText().toString(), 0));
                advert.setLengthUnits(advert.getCategory().getMetricUnit());
            } else {
                // Imperial lengths are packed into one float as feet.inches, with inches outside
                // 0..11 becoming 0. A trailing 1 is added for ten inches so it differs from one
                // inch: 5 ft 1 in gives "5.1", 5 ft 10 in gives "5.101" and 5 ft 11 in gives
                // "5.11".
                int feet = (int) DateParser.parseFloatOr(lengthInput.getText().toString(), 0);
                int inches = DateParser.parseIntOr(length2Input.getText().toString(), 0);
                if (inches < 0 || inches > 11) {
                    inches = 0;
                }
                String packed = feet + "." + inches;
                packed += inches == 10 ? "1" : "";
                advert.setLength(DateParser.parseFloatOr(packed, 0));
                advert.setLengthUnits(advert.getCategory().getDefaultLengthUnit());
            }
        }
        if (advert.getCategory().isShowSize()) {
            advert.setSize(DateParser.parseFloatOr(sizeInput.getText().toString(), 0));
            advert.setSizeUnits(sizeUnits.getText().toString());
        }
        advert.setDescription(descriptionInput.getText().toString());

        // Dollar signs, commas and spaces are removed before parsing, so "$1,250" becomes "1250";
        // 0 is the fallback passed to the parser.
        String priceText = priceInput.getText().toString();
        priceText = priceText.replace('$' ,' ');
        priceText = priceText.replace(',' ,' ');
        priceText = priceText.replace(" ", "");
        advert.setPrice(DateParser.parseFloatOr(priceText, 0));
        advert.setContactName(contactNameInput.getText().toString());
        advert.setContactPhone(contactPhoneInput.getText().toString());
        advert.setSellerName(MemberManager.getCurrentMember().getMemberName());
        // The blank first state entry fails this check, but the empty state is still written to
        // the advert.
        s = getSpinnerText(stateSpinner);
        if (s.equals("")) {
            App.showToast("Please can you select the State?");
            ok = false;
        }
        advert.setState(s);
        advert.setSuburb(suburbInput.getText().toString());
        // Checked payment tags are joined with commas, so ids 2 and 5 give "2,5"; children that
        // aren't checkboxes are skipped, and an error on one child is reported without stopping
        // the rest.
        s = "";
        for (int i = 0; i < paymentGrid.getChildCount(); i++) {
            if (!(paymentGrid.getChildAt(i) instanceof CheckBox)) {
                continue;
            }
            try {
                CheckBox child = (CheckBox) paymentGrid.getChildAt(i);
                if (child != null && child.isChecked()) {
                    if (!s.equals("")) {
                        s += ",";
                    }
                    s += child.getTag();
                }
            } catch (Exception e) {
                App.reportExceptionWithMessage(e, "EditAvert.payment=" + i);
            }
        }
        advert.setPaymentOptions(s);
        // Stores the spinner position, which bindAdvertFields later selects directly.
        advert.setDeliveryOption(deliverySpinner.getSelectedItemPosition());

        return ok;
    }

    /**
     * Deletes on the server and navigates back from onResponse without checking whether the
     * response succeeded.
     */
    private void deleteAdvert() {

        AdvertApi.deleteAdvert(MemberManager.getCurrentMember(), advert, new ApiCallback() {
            @Override
            public void onResponse(Response response) {
                navigateBack();
            }
        });
    }

    /**
     * Empty string when nothing is selected, otherwise the item's toString.
     */
    private String getSpinnerText(Spinner spinner) {
        Object item = spinner.getSelectedItem();
        return item == null ? "" : item.toString();
    }

    /**
     * Shows the preview only for a valid form, saving the scroll offset so bindFields can restore
     * it on return.
     */
    private void previewAdvert() {

        if (!applyFormToAdvert())
            return;
        scrollPosition = scrollView.getScrollY();
        showFragment(AdvertDetailsFragment.newInstance(advert, true));
    }

    /**
     * Called after a successful save when publishing was asked for. A premium listing with payment
     * pending uses a credit when the member has one; otherwise it hides the progress dialog and
     * starts a purchase for the category's list code and the advert's SKU, and the receiver
     * publishes when a purchase success broadcast arrives. Any other advert is published directly.
     */
    void publishOrPay() {

        if ((advert.getListingType() == Advert.STATUS.getPremiumListing()) && (advert.getPaymentStatus() == Advert.STATUS.getPaymentPending())) {
            if (getCreditCount() > 0) {
                publishAdvert();
            } else {
                DialogUtil.hideLastProgressDialog();
                BillingManager.launchPurchase(getActivity(), advert.getCategory().getListCode(), advert.getSku());
            }
        } else {
            publishAdvert();
        }
    }

    /**
     * Zero when no member is logged in, otherwise the member's classifieds credits.
     */
    private int getCreditCount() {

        if (!MemberManager.isLoggedIn()) {
            return 0;
        }
        return MemberManager.getCurrentMember().getClassifiedsCredits();
    }

    /**
     * A new advert that fails the form checks, or is unchanged since the baseline, is deleted
     * without asking, and a changed one asks first. An existing advert always asks before
     * deleting.
     */
    private void discardOrDelete() {
        if (advert.isNew()) {
            if (!applyFormToAdvert() || draftAdvert.isSameAs(advert)) {
                deleteAdvert();
                return;
            }
            confirmDiscard();
            return;
        }
        confirmDelete();
    }

    /**
     * The buttons are swapped: "No" is the positive button and only closes the dialog, while "Yes"
     * on the negative button deletes; confirmDelete uses the same layout.
     */
    private void confirmDiscard() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Advert data was changed. Proceed without saving?");
        builder.setPositiveButton("No", null);
        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteAdvert();
            }
        });
        AlertDialog dialog = builder.create();
        DialogUtil.applyButtonMargins(dialog);
        dialog.show();
    }

    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Delete advert?");
        builder.setPositiveButton("No", null);
        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteAdvert();
            }
        });
        AlertDialog dialog = builder.create();
        DialogUtil.applyButtonMargins(dialog);
        dialog.show();
    }

    /**
     * Position in imagesLayout of the slot view whose tag equals image, or -1 when there is none;
     * every child is cast to ImageView, so the layout must hold only slot views.
     */
    private int findSlotIndex(final AdvertImage image) {

        for (int i = 0; i < imagesLayout.getChildCount(); i++) {
            ImageView imageView = (ImageView) imagesLayout.getChildAt(i);
            if (imageView != null) {
                final AdvertImage slotImage = (AdvertImage) imageView.getTag();
                if (image.equals(slotImage)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private ImageView getSlotImageView(final AdvertImage image) {

        int slot = findSlotIndex(image);
        if (slot >= 0 && imagesLayout != null) {
            return (ImageView) imagesLayout.getChildAt(slot);
        }
        return null;
    }

    /**
     * Walks the images one at a time and recurses only after each step finishes, so requests run
     * in sequence. A listing that isn't premium, an advert that isn't editable, or an exhausted
     * iterator ends the chain: the baseline is refreshed and success runs. Unmodified images and
     * http paths are skipped. An empty path is deleted without waiting. A local image with a file
     * is uploaded, and a non-local one is deleted, each waiting for its response.
     */
    void uploadImages(final Advert advert, final Iterator<AdvertImage> iter, final Runnable success, final Runnable fail) {
        if (advert.getListingType() != Advert.STATUS.getPremiumListing() || !advert.isEditable() || !iter.hasNext()) {
            snapshotAdvert();
            Logger.info(TAG, "uploadImage: nothing to do");
            if (success != null) {
                Logger.info(TAG, "uploadImage: success Called");
                success.run();
            }
            return;
        }

        final AdvertImage image = iter.next();
        Logger.info(TAG, "uploadImage: Processing Image #" + image.getImageId() + ", \"" + image.getPath() + "\"");
        if (!image.isModified()) {
            Logger.info(TAG, "uploadImage: Not modified");
            uploadImages(advert, iter, success, fail);
            return;
        }
        if (image.getPath().equals("")) {
            Logger.info(TAG, "uploadImage: Deleted/Not present");
            // The null callback means the chain neither waits for this delete nor sees its result.
            AdvertApi.deleteImage(MemberManager.getCurrentMember(), advert, image, null);
            uploadImages(advert, iter, success, fail);
        } else if (image.getPath().startsWith("http")) {
            Logger.info(TAG, "uploadImage: Already uploaded @ " + image.getPath());
            uploadImages(advert, iter, success, fail);
        } else {
            Callback callback = new Callback() {
                @Override
                public void onResponse(Response response) {
                    Logger.info(TAG, "uploadImage: Uploaded image=" + response.getJson().toString());
                    // A failed response hides the progress dialog, shows its message and runs
                    // fail, which ends the chain with the remaining images untouched.
                    if (response.isSuccessful()) {
                        // The image id from the response is set before the slot is repainted and
                        // the chain moves on.
                        AdvertApi.setImageId(image, response.getJson());
                        Logger.info(TAG, String.format("uploadImage: Uploaded, new ImageID=%d, \"%s", image.getImageId(), image.getName()));
                        bindImage(image);
                        uploadImages(advert, iter, success, fail);
                    } else {
                        DialogUtil.hideLastProgressDialog();
                        App.showToast(response.getMessage());
                        if (fail != null) {
                            fail.run();
                        }
                    }
                }

                @Override
                public boolean isRetryable() {
                    return false;
                }
            };
            // Pre-increment, so the first image sent reads "Uploading image 1".
            progressDialog.setMessage("Uploading image " + ++uploadCount);
            if (image.isLocal()) {
                final File file = image.getFile();
                if (file != null) {
                    Logger.info(TAG, "uploadImage: Uploading image");
                    AdvertApi.uploadImage(MemberManager.getCurrentMember(), advert, image, file, callback);
                } else {
                    Logger.error(TAG, "uploadImage: Failed to convert to bitmap .. skipping");
                    uploadImages(advert, iter, success, fail);
                }
            } else {
                Logger.info(TAG, "uploadImage: Deleting Image");
                AdvertApi.deleteImage(MemberManager.getCurrentMember(), advert, image, callback);
            }
        }
    }

    /**
     * Clearing the field lets the next onStart register again.
     */
    private void unregisterMessageReceiver() {
        if (actionsReceiver != null) {
            getActivity().unregisterReceiver(actionsReceiver);
            actionsReceiver = null;
        }
    }

    @Override
    public String getTitle() {
        return advert.isNew() ? getString(R.string.advert_new) : getString(R.string.advert_edit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result is used whenever it carries a data URI, or else read from the file the
        // camera was asked to write; a gallery result also needs RESULT_OK.
        if (requestCode == TAKE_PHOTO) {
            if (data == null || data.getData() == null) {
                if (resultCode == Activity.RESULT_OK && cameraOutput != null) {
                    addPhoto(cameraOutput.toString());
                }
                return;
            }

            addPhotoFromCamera(data);
        } else if (requestCode == SELECT_PHOTO && resultCode == Activity.RESULT_OK) {
            if (data == null || data.getData() == null)
                return;

            addPhotoFromGallery(data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over AdvertApi's current advert, which onDestroy clears.
        advert = savedInstanceState != null ? (Advert) savedInstanceState.getSerializable("advert") : AdvertApi.getCurrent();
        snapshotAdvert();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onDestroy clears AdvertApi's slot, so the advert is kept here for a recreated fragment.
        outState.putSerializable("advert", advert);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_classifieds_edit_advert, null);
        // launchCamera depends on this field, so the camera can only start after the view has been
        // created.
        activity = getActivity();
        setHasOptionsMenu(true);

        infoText = v.findViewById(R.id.infoText);
        advertInfoText = v.findViewById(R.id.advertInfoText);
        scrollView = v.findViewById(R.id.scrollView);
        categoryText = v.findViewById(R.id.category);
        makeSpinner = v.findViewById(R.id.makeName);
        setupSpinnerTouch(makeSpinner);
        makeTextInput = v.findViewById(R.id.makeNameText);
        makeRow = v.findViewById(R.id.makeRow);
        modelInput = v.findViewById(R.id.modelName);
        yearSpinner = v.findViewById(R.id.year);
        setupSpinnerTouch(yearSpinner);
        descriptionInput = v.findViewById(R.id.description);
        descriptionInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // this hack allows the scroll view to scroll content even if
                // viewing inside an edittext box
                v.getParent().requestDisallowInterceptTouchEvent(true);

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                return false;
            }
        });
        priceInput = v.findViewById(R.id.price);
        contactNameInput = v.findViewById(R.id.contactName);
        contactPhoneInput = v.findViewById(R.id.contactPhone);
        suburbInput = v.findViewById(R.id.suburb);
        stateSpinner = v.findViewById(R.id.stateName);
        setupSpinnerTouch(stateSpinner);
        lengthRow = v.findViewById(R.id.lengthRow);
        lengthInput = v.findViewById(R.id.length);
        lengthLabel = v.findViewById(R.id.lengthLabel);
        length2Row = v.findViewById(R.id.length2Row);
        this.length2Input = v.findViewById(R.id.length2);
        sizeRow = v.findViewById(R.id.sizeRow);
        sizeInput = v.findViewById(R.id.size);
        sizeTitle = v.findViewById(R.id.sizeTitle);
        sizeUnits = v.findViewById(R.id.sizeUnits);
        measurementGroup = v.findViewById(R.id.measurements);
        metricButton = v.findViewById(R.id.metricBtn);
        imagesRow = v.findViewById(R.id.imagesRow);
        imagesLayout = v.findViewById(R.id.imagesLayout);
        deliverySpinner = v.findViewById(R.id.deliveryOptions);
        setupSpinnerTouch(deliverySpinner);
        paymentGrid = v.findViewById(R.id.paymentLayout2);
        promoGroup = v.findViewById(R.id.promoGroup);
        premiumCheckBox = v.findViewById(R.id.checkBoxPremium);
        baseCheckBox = v.findViewById(R.id.checkBoxBase);
        publishButton = v.findViewById(R.id.publishButton);

        // bind ui elements to objects

        bindFields(v);

        App.billingManager.restorePurchases();
        MemberManager.refreshMemberDetails(null);

        // The price fetch needs a category for its list code; the result comes back through
        // onPriceFetched.
        if (advert.getCategory() != null) {
            final String listCode = advert.getCategory().getListCode();
            BillingManager.fetchPrice(getActivity(), listCode, this);
        }

        // photo picker allowing up to 8 images
        photoPicker = registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(8),
                uris -> {
                    // Each returned URI goes through addPhoto in turn; an empty list means the
                    // picker closed without a choice.
                    if (uris != null && !uris.isEmpty()) {
                        for (Uri uri: uris) {
                            addPhoto(uri.toString());
                        }
                    }
                });
        return v;
    }

    @Override
    public void onDestroy() {
        // Cancels the Picasso loads that addPhoto aimed at each image, then clears AdvertApi's
        // current advert.
        if (advert != null) {
            for (AdvertImage image : advert.getImages()) {
                Picasso.get().cancelRequest(image);
            }
        }
        AdvertApi.setCurrent(null);
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.edit_advert_actions, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Always reports the item as handled. The remove action asks to delete even a new advert,
     * unlike the button path through discardOrDelete.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_preview) {
            previewAdvert();
        } else if (item.getItemId() == R.id.action_remove) {
            confirmDelete();
        } else if (item.getItemId() == R.id.action_save) {
            saveDraft();
        } else if (item.getItemId() == R.id.action_upload) {
            saveAndUpload();
        }
        return true;
    }

    /**
     * Saves without any alert or publish when the form passes its checks and differs from the
     * baseline.
     */
    @Override
    public void onPause() {
        super.onPause();

        App.showBottomNav();
        if (applyFormToAdvert() && !draftAdvert.isSameAs(advert)) {
            saveAdvert(false, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        App.hideBottomNav();

        // A non-null advert without a category logs no screen view.
        if (advert == null) {
            App.logScreenView(this, "/classifieds/advert/edit/");
        } else if (advert.getCategory() != null) {
            App.logScreenView(this, String.format("/classifieds/advert/edit/%s/", advert.getCategory().getPath()));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        registerActionsReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterMessageReceiver();
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    /**
     * Lists the subcategories with the current category preselected; choosing one stores its id,
     * rebinds the views that depend on the category and closes the list.
     */
    private void pickCategory() {
        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(getContext());
        final CategoryDialog categoryDialog = new CategoryDialog(getActivity());
        for (Category category : CategoryRepository.getSubCategories()) {
            categoryDialog.addCategory(category);
        }
        alertDialog.setTitle(R.string.advert_filter_select_category);
        alertDialog.setCancelable(true);
        alertDialog.setSingleChoiceItems(categoryDialog.getItems(), categoryDialog.findIndexById(advert.getCategory().getId()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                advert.setCategoryId(Integer.parseInt(categoryDialog.getOptionAt(i).getId()));
                refreshViews();
                dialogInterface.cancel();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Publishes the current advert behind a progress dialog. On success an alert is shown and the
     * main activity then selects tab 51, but only if the fragment is still attached; a failure
     * shows the response message.
     */
    private void publishAdvert() {
        final Advert apiAdvert = advert;
        DialogUtil.showProgressDialog("Publishing...");
        Logger.info(TAG, "requestPublishAdvert: Begin");
        AdvertApi.publishAdvert(MemberManager.getCurrentMember(), apiAdvert, new Callback() {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccessful()) {
                    Logger.info(TAG, "requestPublishAdvert: Success");
                    DialogUtil.showAlertThen("Advert Published", new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).selectTab(51);
                            }
                        }
                    });
                    return;
                }
                Logger.info(TAG, "requestPublishAdvert: Fail");
                DialogUtil.showAlert("Error publishing advert - " + response.getMessage());
            }

            @Override
            public boolean isRetryable() {
                return false;
            }
        });
    }

    private void saveDraft() {
        saveAdvert(false, true);
    }

    private void saveAndUpload() { saveAdvert(true, true); }

    /**
     * Price fetched for the category's list code, handed to applySkuPrice so it is applied on the
     * UI thread.
     */
    @Override
    public void onPriceFetched(SkuDetails skuDetails) {
        Logger.info(TAG, "IAB: onGotSkuDetails " + skuDetails.getPrice());
        applySkuPrice(skuDetails.getPrice());
    }
}
