/*
 * Shows one advert in full and lets the viewer watch it, share it, open its image gallery, see the
 * seller, and contact the seller by message, SMS or phone. The advert is handed over through
 * AdvertApi's static current slot: newInstance sets it, onCreate reads it, a saved-state copy
 * replaces it when the view is rebuilt, and onDestroyView clears it. Watch state appears in two
 * places, the menu items and the watch button, and onPrepareOptionsMenu refreshes both after each
 * invalidateOptionsMenu call. Preview mode drops the actions menu and hides the bottom navigation
 * while the fragment is resumed.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import au.com.daltatia.App;
import au.com.daltatia.R;
import au.com.daltatia.model.messages.Message;
import au.com.daltatia.ui.common.DotsPager;
import au.com.daltatia.ui.common.touchgallery.GalleryWidget.GalleryViewPager;

import java.util.ArrayList;
import java.util.Iterator;

public class AdvertDetailsFragment extends BaseFragment {
    /**
     * The advert that every view and handler reads. It is set from AdvertApi in onCreate and
     * replaced in onCreateView by the copy saved in onSaveInstanceState, when one exists.
     */
    public Advert advert;
    /**
     * Copied from the "isPreviewMode" argument. When true, no actions menu is inflated or
     * prepared, and the bottom navigation is hidden between onResume and onPause.
     */
    public boolean previewMode;
    /**
     * Kept so onPrepareOptionsMenu can relabel it to match the watch menu items.
     */
    public Button watchButton;
    public GalleryViewPager galleryPager;

    /**
     * Only the preview flag travels in the arguments Bundle. The advert is parked in AdvertApi's
     * static current slot and picked up in onCreate, so the slot must still hold it when the
     * fragment is created.
     */
    public static AdvertDetailsFragment newInstance(Advert advert, boolean previewMode) {
        AdvertApi.setCurrent(advert);

        AdvertDetailsFragment result = new AdvertDetailsFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("isPreviewMode", previewMode);
        result.setArguments(arguments);
        return result;
    }

    /**
     * Chooses the preview or the normal title string from previewMode, which has its real value
     * only after onCreate.
     */
    @Override
    public String getTitle() {
        return this.previewMode ? this.getString(R.string.advert_details_preview) : this.getString(R.string.advert_details_title);
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the advert left by newInstance. A restored fragment gets the saved copy in
        // onCreateView instead.
        this.advert = AdvertApi.getCurrent();
        super.onCreate(savedInstanceState);
        // newInstance always sets the arguments. A fragment built without them fails here with a
        // NullPointerException.
        this.previewMode = this.getArguments().getBoolean("isPreviewMode");
    }

    /**
     * In preview mode nothing is inflated, which is why onPrepareOptionsMenu must skip its item
     * lookups in that mode too.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!this.previewMode) {
            inflater.inflate(R.menu.advert_details_actions, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classifieds_advert_view, null);
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are not invoked for this
        // fragment.
        this.setHasOptionsMenu(true);
        // A saved advert takes precedence over the one read from AdvertApi, because the static
        // slot is emptied in onDestroyView and may no longer hold this advert.
        if (savedInstanceState != null) {
            if (savedInstanceState.get("advert") != null) {
                this.advert = (Advert)savedInstanceState.get("advert");
            }

            this.previewMode = this.getArguments().getBoolean("isPreviewMode");
        }

        this.watchButton = view.findViewById(R.id.btn_watch);
        // Logged-in members toggle the watch on the current advert and then ask for the menu to be
        // rebuilt, which also relabels this button. Anyone else is sent to the login screen
        // instead.
        this.watchButton.setOnClickListener((v) -> {
            if (MemberManager.isLoggedIn()) {
                if (AdvertApi.isWatched(this.advert)) {
                    this.removeWatch();
                } else {
                    this.addWatch();
                }

                this.requireActivity().invalidateOptionsMenu();
            } else {
                this.showFragment(new LoginFragment());
            }

        });
        // Sends the advert's share text as plain text through the system chooser, so the user
        // picks the receiving app.
        view.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shareBody = AdvertDetailsFragment.this.advert.getShareText();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                AdvertDetailsFragment.this.startActivity(Intent.createChooser(sharingIntent, "Share using"));
            }
        });
        ((TextView)view.findViewById(R.id.titleTextView)).setText(this.advert.getTitleText());
        String sizeText = this.advert.getSizeText();
        if (sizeText.isEmpty()) {
            // The size row takes no space when the text is empty.
            view.findViewById(R.id.advert_size).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.advert_size).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.advert_size)).setText(sizeText);
        }

        // An empty location hides only the location icon; the location text view is left as it is
        // rather than hidden.
        String location = this.advert.getLocation();
        if (location.isEmpty()) {
            view.findViewById(R.id.advert_loc_icon).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.advert_loc_icon).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.advert_location)).setText(location);
        }
        ((TextView)view.findViewById(R.id.priceTextView)).setText(this.advert.getPriceText());
        // The gallery gets one image URL per advert image, in the order getImages returns them.
        // The dots indicator is sized from the same list, so page positions line up with dots.
        this.galleryPager = view.findViewById(R.id.imagesViewPager);
        ArrayList gallery = new ArrayList();

        for (AdvertImage image : advert.getImages()) {
            gallery.add(image.getImageUrl());
        }

        GalleryAdapter adapter = new GalleryAdapter(this.getActivity(), gallery);
        this.galleryPager.setAdapter(adapter);
        // Both a plain click and an item click open the full gallery, which does nothing when
        // there are no images.
        this.galleryPager.setOnClickListener((v) -> {
            openGallery();
        });
        DotsPager dotsPager = view.findViewById(R.id.dots_pager);
        dotsPager.setPageCount(this.advert.getImages().size());
        // Only page selection is handled, moving the dot to the new page; the scroll callbacks are
        // left empty.
        this.galleryPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                dotsPager.setPage(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        this.galleryPager.setOnItemClickListener((v, position) -> {
            openGallery();
        });
        ((TextView)view.findViewById(R.id.descriptionTextView)).setText(this.advert.getDescription());
        // The seller row keeps its layout default unless there is a seller name. When it is shown,
        // tapping it opens the seller's page.
        if (!this.advert.getSellerName().isEmpty()) {
            View sellerInfo = view.findViewById(R.id.sellerLayout);
            sellerInfo.setVisibility(View.VISIBLE);
            ((TextView)sellerInfo.findViewById(R.id.sellerTextView)).setText(this.advert.getSellerName());
            sellerInfo.setOnClickListener((v) -> {
                this.showSellerInfo();
            });
        }

        // The row is shown when either address or region is set, but its text comes from
        // getLocation.
        if (!this.advert.getAddress().isEmpty() || !this.advert.getRegion().isEmpty()) {
            view.findViewById(R.id.locationLayout).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.locationTextView)).setText(this.advert.getLocation());
        }

        if (!this.advert.getDeliveryText().isEmpty()) {
            view.findViewById(R.id.deliveryLayout).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.deliveryTextView)).setText(this.advert.getDeliveryText());
        }

        // Visibility is decided by the raw payment method, while the displayed text comes from
        // getPaymentText.
        if (!this.advert.getPaymentMethod().isEmpty()) {
            view.findViewById(R.id.paymentLayout).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.paymentTextView)).setText(this.advert.getPaymentText());
        }

        if (!this.advert.getMake().getOptionTitle().isEmpty()) {
            view.findViewById(R.id.makeLayout).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.makeTextView)).setText(this.advert.getMake().getOptionTitle());
        }

        if (!this.advert.getModel().isEmpty()) {
            view.findViewById(R.id.modelLayout).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.modelTextView)).setText(this.advert.getModel());
        }

        if (this.advert.hasYear()) {
            view.findViewById(R.id.yearLayout).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.yearTextView)).setText(this.advert.getYearText());
        }

        // The price, size and length rows appear only for values above zero, so zero or negative
        // values leave them hidden. The header price near the top is set regardless.
        if (this.advert.getPrice() > 0.0F) {
            view.findViewById(R.id.priceLayout).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.priceTextView2)).setText(this.advert.getPriceText());
        }

        if (this.advert.getSize() > 0.0F) {
            view.findViewById(R.id.sizeLayout).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.sizeTextView)).setText(this.advert.getSizeText());
        }

        if (this.advert.getLength() > 0.0F) {
            view.findViewById(R.id.lengthLayout).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.lengthTextView)).setText(this.advert.getLengthText());
        }

        if (!this.advert.getPhone().isEmpty()) {
            view.findViewById(R.id.phoneLayout).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.phoneTextView)).setText(this.advert.getPhone());
        }

        // If this advert's id appears in the AdvertApi list, the menu is rebuilt once and the scan
        // stops at the first match. A null list skips the scan.
        if (AdvertApi.getAdverts() != null) {
            Iterator it = AdvertApi.getAdverts().iterator();

            while(it.hasNext()) {
                Advert a = (Advert)it.next();
                if (a.getId().equals(this.advert.getId())) {
                    this.requireActivity().invalidateOptionsMenu();
                    break;
                }
            }
        }

        view.findViewById(R.id.action_send_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvertDetailsFragment.this.emailSeller();
            }
        });
        view.findViewById(R.id.action_send_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvertDetailsFragment.this.textSeller();
            }
        });
        view.findViewById(R.id.action_send_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvertDetailsFragment.this.dialSeller();
            }
        });
        // Email is always offered. Text and call are hidden with INVISIBLE, which keeps their
        // space in the layout, unlike GONE.
        view.findViewById(R.id.action_send_email).setVisibility(View.VISIBLE);
        view.findViewById(R.id.action_send_text).setVisibility(this.advert.canText() ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.action_send_call).setVisibility(this.advert.canCall() ? View.VISIBLE : View.INVISIBLE);
        LinearLayout attributesLayout = view.findViewById(R.id.advertAttributes);
        // visibleCount counts only shown rows, so the stripes alternate among visible rows even
        // when hidden rows sit between them. For example, rows A visible, B gone and C visible
        // give A the white tint and C the blue one. Every child is cast to LinearLayout, so any
        // other child type throws ClassCastException. Both colours are about half transparent,
        // with alpha 127 of 255.
        int visibleCount = 0;

        // Alternate the background colour of the visible attribute rows
        for(int i = 0; i < attributesLayout.getChildCount(); ++i) {
            LinearLayout row = (LinearLayout)attributesLayout.getChildAt(i);
            if (row.getVisibility() == View.VISIBLE) {
                if (visibleCount % 2 == 0) {
                    row.setBackgroundColor(Color.argb(127, 255, 255, 255));
                } else {
                    row.setBackgroundColor(Color.argb(127, 170, 192, 215));
                }

                ++visibleCount;
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the static slot here means a view rebuilt later must get the advert from saved
        // state or from a new newInstance call.
        AdvertApi.setCurrent(null);
    }

    /**
     * No images means no gallery screen.
     */
    public final void openGallery() {
        if (!this.advert.getImages().isEmpty()) {
            this.showFragment(GalleryFragment.newInstance(this.advert));
        }

    }

    public final void showSellerInfo() {
        // Replaces the main content frame and records a back-stack entry, so Back returns to this
        // advert.
        this.requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, SellerInfoFragment.newInstance(this.advert.getSellerName())).addToBackStack("Seller Info").commit();
    }

    /**
     * Every item, including ones not matched below, is reported as handled by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_watch) {
            this.addWatch();
        } else if (item.getItemId() == R.id.action_remove_watch) {
            this.removeWatch();
        } else if (item.getItemId() == R.id.action_send_email) {
            this.emailSeller();
        } else if (item.getItemId() == R.id.action_send_text) {
            this.textSeller();
        } else if (item.getItemId() == R.id.action_call) {
            this.dialSeller();
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // In preview mode the bottom navigation is shown again on pause and hidden in onResume.
        if (this.previewMode) {
            App.showBottomNav();
        }

    }

    /**
     * Relies on the items inflated in onCreateOptionsMenu, so in preview mode, where none were
     * inflated, it does nothing. The button text is first reset and is changed to Watch or Unwatch
     * only when canWatch holds; otherwise the button keeps the lowercase label and both watch
     * items are hidden. The text and call items follow the same canText and canCall tests as the
     * buttons below the details.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (!this.previewMode) {
            MenuItem addWatch = menu.findItem(R.id.action_add_watch);
            MenuItem deleteWatch = menu.findItem(R.id.action_remove_watch);
            MenuItem email = menu.findItem(R.id.action_send_email);
            MenuItem text = menu.findItem(R.id.action_send_text);
            MenuItem dial = menu.findItem(R.id.action_call);
            this.watchButton.setText("watch");
            if (this.canWatch()) {
                boolean isWatched = AdvertApi.isWatched(this.advert);
                addWatch.setVisible(!isWatched);
                deleteWatch.setVisible(isWatched);
                this.watchButton.setText(isWatched ? "Unwatch" : "Watch");
            } else {
                addWatch.setVisible(false);
                deleteWatch.setVisible(false);
            }

            email.setVisible(true);
            text.setVisible(this.advert.canText());
            dial.setVisible(this.advert.canCall());
        }
    }

    /**
     * The menu rebuild is requested before AdvertApi records the watch; removeWatch uses the same
     * order.
     */
    public final void addWatch() {
        this.requireActivity().invalidateOptionsMenu();
        AdvertApi.addWatch(this.advert);
    }

    /**
     * True only for a logged-in member whose member name differs from the advert's seller name, so
     * sellers cannot watch their own adverts.
     */
    public final boolean canWatch() {
        return MemberManager.getCurrentMember() != null && !MemberManager.getCurrentMember().getMemberName().equals(this.advert.getSellerName());
    }

    public final void removeWatch() {
        this.requireActivity().invalidateOptionsMenu();
        AdvertApi.removeWatch(this.advert);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. A
     * logged-in member then also watches the advert.
     */
    public final void dialSeller() {
        Intent callIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + this.advert.getPhone()));
        this.startActivity(callIntent);
        if (MemberManager.getCurrentMember() != null) {
            this.addWatch();
        }

    }

    /**
     * Guests are sent to login. Members get a message addressed from them to the seller, with the
     * advert name as its subject. The message is passed serialized under "message" to a new
     * MessageFragment, and the advert is then watched.
     */
    public final void emailSeller() {
        if (MemberManager.getCurrentMember() == null) {
            this.showFragment(LoginFragment.newInstance());
        } else {
            Message message = new Message();
            message.setFromName(MemberManager.getCurrentMember().getMemberName());
            message.setToName(this.advert.getSellerName());
            message.setSubject(this.advert.getName());
            Fragment messageFragment = new MessageFragment();
            Bundle args = new Bundle();
            args.putSerializable("message", message);
            messageFragment.setArguments(args);
            this.showFragment(messageFragment);
            if (MemberManager.getCurrentMember() != null) {
                this.addWatch();
            }

        }
    }

    /**
     * Opens the SMS app for the seller's number with a prefilled body naming the advert. A
     * logged-in member also watches it.
     */
    public final void textSeller() {
        Intent smsIntent = new Intent("android.intent.action.VIEW", Uri.parse("sms:" + this.advert.getPhone()));
        smsIntent.putExtra("sms_body", "Your " + this.advert.getName() + " on Harbourline, ");
        this.startActivity(smsIntent);
        if (MemberManager.getCurrentMember() != null) {
            this.addWatch();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.previewMode) {
            App.hideBottomNav();
        }

        // The screen is logged only when both the advert and its category exist.
        if (this.advert != null && this.advert.getCategory() != null) {
            // Spaces in the name become hyphens, and two passes fold doubled hyphens. For example,
            // "Red   boat" with three spaces gives "Red---boat", then "Red--boat", then
            // "Red-boat". Runs of up to four spaces end as a single hyphen.
            App.logScreenView(this, String.format("/classifieds/view/%s/%s/%s/", this.advert.getCategory().getPath(), this.advert.getId(), this.advert.getName().replace(" ", "-").replace("--", "-").replace("--", "-")));
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The advert is kept with the preview flag, so a recreated fragment still has it.
        savedInstanceState.putBoolean("isPreviewMode", this.previewMode);
        savedInstanceState.putSerializable("advert", this.advert);
    }
}
