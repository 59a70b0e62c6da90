package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import au.com.daltatia.App;
import au.com.daltatia.ui.common.BannerLinearLayout;

/**
 * What the in-house banner page can call, as window.sb: it reports the banner it shows, and a tap
 * on its link opens the link in the browser.
 */
public class JsBridge {
    private final Activity activity;
    /** The banner the page last reported: type, id, width and height. */
    public String[] loadedBanner;

    public JsBridge(Activity activity, BannerLinearLayout banner) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void onLoaded(String bannerType, String bannerId, String bannerWidth, String bannerHeight) {
        loadedBanner = new String[]{bannerType, bannerId, bannerWidth, bannerHeight};
        App.logFirebaseEvent("banner_" + bannerType + "_" + bannerId);
    }

    @JavascriptInterface
    public void onClick(String href) {
        App.logFirebaseEvent("banner_click");
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(href)));
    }
}
