/*
 * Renders one row of an advert list as exactly one of four layouts: loading, advert content, an
 * empty placeholder, or a banner. Each setter first hides every layout and then shows its own.
 * setAdvertContent fills the texts and image and wires the watch icon to toggleWatch. toggleWatch
 * needs a logged-in member and asks for confirmation only when the parent list's adapter is a
 * WatchlistAdapter. It then calls AdvertApi and refreshWatchedIcon, which flips the icon and
 * redraws the parent. Because of the casts, the row's parent must be a ListView whose adapter is a
 * BaseAdapter.
 */
package au.com.daltatia.ui.classifieds.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import au.com.daltatia.App;
import au.com.daltatia.R;
import au.com.daltatia.ui.common.BannerLinearLayout;
import au.com.daltatia.ui.common.PageListRow;
import au.com.daltatia.util.WebUtil;
import au.com.daltatia.util.DialogUtil;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import unnamed.WatchlistAdapter;
import unnamed.MemberManager;
import unnamed.Advert;
import unnamed.AdvertApi;

public class AdvertInListView extends PageListRow {
    public ViewGroup loadingLayout;
    public ViewGroup contentLayout;
    public ViewGroup emptyLayout;
    public ImageView watchedIcon;
    public BannerLinearLayout bannerLayout;

    /**
     * Leaves every layout field null, so the setters and hideAllLayouts only work on rows built
     * with the two-argument constructor.
     */
    public AdvertInListView(Context context) {
        super(context);
    }

    public AdvertInListView(Context context, ViewGroup parent) {
        super(context);

        // Inflates row_advert into this view itself, so the findViewById calls below find the
        // row's own children.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.row_advert, this);

        loadingLayout = findViewById(R.id.loadingLayout);
        contentLayout = findViewById(R.id.contentLayout);
        contentLayout.setClipToOutline(true);

        emptyLayout = findViewById(R.id.emptyLayout);
        bannerLayout = findViewById(R.id.bannerLayout);
    }

    public void setAdvert(final Advert advert) {
        // An advert that is neither kind leaves the row showing whatever it was last bound to.
        if (advert.isAdvert()) {
            setAdvertContent(advert);
        } else if (advert.isBanner()) {
            setBannerContent(advert);
        }
    }

    private void setBannerContent(final Advert advert) {
        // Clearing the banner's old child views first means a recycled row never shows a previous
        // banner under the new info.
        hideAllLayouts();

        bannerLayout.setBannerInfo(advert.getBannerInfo());
        bannerLayout.setVisibility(View.VISIBLE);
        bannerLayout.refreshBanner();
    }

    public void setAdvertContent(final Advert advert) {
        hideAllLayouts();

        contentLayout.setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.titleTextView)).setText(advert.getTitleText());
        ((TextView) findViewById(R.id.priceTextView)).setText(advert.getPriceText());
        ((TextView) findViewById(R.id.sizeTextView)).setText(advert.getSizeText());
        ((TextView) findViewById(R.id.descriptionTextView)).setText(advert.getDescription());
        ((TextView) findViewById(R.id.sellerTextView)).setText(advert.getSellerName());

        ImageView imageView = findViewById(R.id.imageView);
        ProgressBar progressBar = findViewById(R.id.progressBar);

        // An empty URL shows the bundled no_photo image and skips the network load.
        if (advert.getImageUrl().isEmpty()) {
            imageView.setImageResource(R.drawable.no_photo);
        } else {
            WebUtil.instance.loadImage(advert.getImageUrl(), imageView, progressBar);
        }

        // The icon is looked up here, so toggleWatch and refreshWatchedIcon depend on
        // setAdvertContent having run on this row.
        watchedIcon = findViewById(R.id.watched);

        // Members cannot watch their own adverts
        if (MemberManager.getCurrentMember() == null || MemberManager.getCurrentMember().getMemberName().equals(advert.getSellerName())) {
            watchedIcon.setVisibility(INVISIBLE);
        } else {
            watchedIcon.setVisibility(VISIBLE);
            // The selected state mirrors AdvertApi's watch status at bind time, and
            // refreshWatchedIcon later flips it.
            watchedIcon.setSelected(AdvertApi.isWatched(advert));

            // The listener captures this advert, and each rebind of a recycled row replaces it
            // with one for the new advert.
            watchedIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleWatchClick(AdvertInListView.this, advert);
                }
            });
        }
    }

    public void setNoAdverts() {
        hideAllLayouts();

        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps each layout's space in the row while hiding it, and the banner's children
     * are removed as well.
     */
    public final void hideAllLayouts() {
        loadingLayout.setVisibility(INVISIBLE);
        contentLayout.setVisibility(INVISIBLE);
        emptyLayout.setVisibility(INVISIBLE);

        bannerLayout.removeAllViews();
        bannerLayout.setVisibility(INVISIBLE);
    }

    public final void toggleWatch(final Advert advert) {
        if (MemberManager.getCurrentMember() == null) {
            App.showToast("Login to proceed");
            return;
        }

        if (AdvertApi.isWatched(advert)) {
            // On the watchlist itself, ask before removing the advert
            if (((ListView) this.getParent()).getAdapter() instanceof WatchlistAdapter) {
                // The dialog is built from DialogUtil's context, not from this view's context.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(DialogUtil.getContext());
                builder.setMessage("Stop watching " + advert.getTitleText() + "?")
                        .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                        .setPositiveButton("OK", (dialog, which) -> {
                            dialog.dismiss();
                            AdvertApi.removeWatch(advert);
                            // Removal and the icon flip happen only on OK; Cancel leaves the watch
                            // in place.
                            refreshWatchedIcon();
                        });
                AlertDialog dialog = builder.create();
                DialogUtil.applyButtonMargins(dialog);
                dialog.show();
            } else {
                AdvertApi.removeWatch(advert);
                refreshWatchedIcon();
            }
        } else {
            AdvertApi.addWatch(advert);
            refreshWatchedIcon();
        }
    }


    /**
     * Flips the icon instead of re-reading AdvertApi, so it relies on the icon having matched the
     * watch state before the toggle. The adapter notification and invalidateViews then redraw
     * every visible row of the parent list.
     */
    public final void refreshWatchedIcon() {
        watchedIcon.setSelected(!watchedIcon.isSelected());

        ((BaseAdapter) ((ListView) this.getParent()).getAdapter()).notifyDataSetChanged();
        ((ListView) this.getParent()).invalidateViews();
    }

    /**
     * Static entry point that forwards to the row's toggleWatch.
     */
    public static void handleWatchClick(AdvertInListView view, Advert advert) {
        view.toggleWatch(advert);
    }
}
