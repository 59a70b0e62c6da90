/*
 * Hosts one ad banner whose source is chosen by the BannerInfo carried in the current weather
 * data: an AdMob banner, a Google Ad Manager banner, or an in-house page in a WebView. The banner
 * info and display mode are read once at construction, and the hosting Activity is found from the
 * context. refreshBanner is the entry point. It destroys the current child, checks that an
 * activity, banner info and server type exist and that the app is enabled and online, then calls
 * one of three loaders. Each loader builds its view, starts the request and makes that view the
 * only child.
 */
package au.com.daltatia.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import au.com.daltatia.App;
import au.com.daltatia.model.BannerInfo;
import au.com.daltatia.model.weather.Location;
import au.com.daltatia.model.weather.Weather;
import au.com.daltatia.util.WebUtil;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.Arrays;

import unnamed.AppPreferences;
import unnamed.JsBridge;
import unnamed.Logger;
import unnamed.MemberManager;
import unnamed.WeatherProvider;

public class BannerLinearLayout extends LinearLayout {
    /**
     * Stays null when no weather data existed at construction; refreshBanner then skips loading
     * until setBannerInfo supplies one.
     */
    public BannerInfo bannerInfo;
    /**
     * Null when the context is neither an Activity nor directly wraps one, in which case
     * refreshBanner never loads a banner.
     */
    public Activity activity;
    /**
     * Read together with bannerInfo, so it stays 0 when there was no weather at construction; the
     * in-house page receives it as the bdm parameter.
     */
    public int bannerDisplayMode;

    public BannerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        Weather weather = WeatherProvider.INSTANCE.getWeather();
        if (weather != null) {
            bannerInfo = weather.getBannerInfo();
            bannerDisplayMode = AppPreferences.getBannerDisplayMode();
        }

        activity = findActivity(context);
    }

    /**
     * Looked up on each call rather than stored, so targeting follows the current weather
     * location; returns null when no weather is loaded.
     */
    private Location getAppLocation() {
        Weather weather = WeatherProvider.INSTANCE.getWeather();
        if (weather != null) {
            return weather.getLocation();
        }
        return null;
    }

    /**
     * Sets a configuration built with no options, replacing any earlier global request
     * configuration before each load.
     */
    public final void applyRequestConfiguration() {
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
    }

    public void loadAdMobBanner() {
        final String adUnit = bannerInfo.getBannerAdMobId();
        // A missing or empty ad unit leaves the layout empty, because refreshBanner has already
        // removed the old banner.
        if (adUnit == null || adUnit.length() == 0) {
            Logger.debug("app.example", "AdBanner admob - empty");
            return;
        }
        Logger.debug("app.example", "AdBanner admob: " + adUnit);

        AdView adView = new AdView(activity);
        adView.setAdUnitId(adUnit);
        adView.setAdSize(AdSize.FLUID);

        applyRequestConfiguration();

        AdRequest.Builder builder = new AdRequest.Builder();

        Location location = getAppLocation();
        // Keywords are added only when both state and country are known, so a partial location
        // sends no keywords at all.
        if (location != null) {
            if (location.getState() != null && location.getCountry() != null) {
                builder.addKeyword(location.getCountry().getCountryName());
                builder.addKeyword(location.getState().getStateName());
                builder.addKeyword(location.getDisplayName());
            }
        }


        // The request starts before the view is attached; removeAllViews then makes the new ad the
        // only child.
        adView.loadAd(builder.build());

        removeAllViews();
        addView(adView);
    }

    public void loadGamBanner() {
        final String adUnit = bannerInfo.getBannerGamAdUnitId();
        if (adUnit == null || adUnit.length() == 0) {
            Logger.debug("app.example", "AdBanner GAM - empty");
            return;
        }

        Logger.debug("app.example", "AdBanner GAM: " + adUnit);

        AdManagerAdView adView = new AdManagerAdView(activity);
        adView.setAdUnitId(adUnit);
        adView.setAdSizes(AdSize.SMART_BANNER, AdSize.BANNER, AdSize.LARGE_BANNER);

        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        builder.addCustomTargeting("platform", "android");
        builder.addCustomTargeting("category", App.getAdServerCategory());

        String sport = "";
        // The sport is looked up only for the classifieds category; otherwise it stays empty and
        // no sportchannel key is sent.
        if (App.getAdServerCategory().equals("classifieds")) sport = App.getAdServerSport();
        if (!sport.equals("")) builder.addCustomTargeting("sportchannel", sport);

        // Starts empty, so a logged-out member, or one with no interests, sends no interests key.
        String interests[] = {};
        if (MemberManager.isLoggedIn()) {
            interests = MemberManager.getCurrentMember().getInterests();
        }
        if (interests.length > 0) {
            builder.addCustomTargeting("interests", Arrays.asList(interests));
        }


        builder.addCustomTargeting("position",  bannerInfo.getBannerPosition());

        Logger.debug("app.example", "AdServer: Cat[" + App.getAdServerCategory() + "] Sport[" + sport + "] Interests" + Arrays.toString(interests));


        Weather weather = WeatherProvider.INSTANCE.getWeather();
        // Location keys are sent only when weather and its location are both present; this server
        // alone also receives the location's unique name.
        if (weather != null) {
            Location location = weather.getLocation();
            if (location != null) {
                builder.addCustomTargeting("country", location.getCountry().getCountryName());
                builder.addCustomTargeting("state", location.getState().getStateName());
                builder.addCustomTargeting("location", location.getDisplayName());
                builder.addCustomTargeting("uniqueName", location.getUniqueName());

                Logger.debug("app.example", "AdServer: Country[" + location.getCountry().getCountryName() + "] State[" + location.getState().getStateName() + "] Location[" + location.getDisplayName() + "] Unique[" + location.getUniqueName() + "] .. Coords[...]");
            }
        }

        applyRequestConfiguration();

        adView.loadAd(builder.build());

        removeAllViews();
        addView(adView);
    }

    public void loadInhouseBanner() {

        Logger.debug("app.example", "AdBanner inhouse");

        // Taken from the app's resources; portrait sends o=v and any other orientation sends o=h.
        int orientation = App.getInstance().getResources().getConfiguration().orientation;

        WebView webView = new WebView(activity);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // Shows the page at 100 percent rather than zooming it to fit the view.
        webView.setInitialScale(100);

        // The page script reaches JsBridge as window.sb, including the calls injected in
        // onPageFinished. Only the banner's own site is shown here; InhouseWebViewClient sends
        // any other link to the browser.
        webView.addJavascriptInterface(new JsBridge(activity, this), "sb");
        webView.setWebViewClient(new InhouseWebViewClient());

        // Uses the full display size, not this layout's size, for the w and h parameters.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;


        // Parameters are appended with an ampersand, so the banner URL is expected to carry a
        // query string already. uid is the current time in milliseconds and so differs between
        // loads. On a 1080 by 2340 portrait screen with mode 0, the tail reads
        // &p=a&w=1080&h=2340&o=v&uid=<millis>&bdm=0.
        String url = String.format("%s&p=a&w=%s&h=%s&o=%s&uid=%d&bdm=%d", bannerInfo.getBannerDaltatiaUrl(), width, height, orientation == Configuration.ORIENTATION_PORTRAIT ? "v" : "h", System.currentTimeMillis(), bannerDisplayMode);

        Logger.debug("app.example", "AdBanner: Inhouse Loading " + url);

        webView.loadUrl(url);

        removeAllViews();
        addView(webView);
    }

    /**
     * Looks through only one level of ContextWrapper; a context wrapped more deeply, or one with
     * no Activity, gives null.
     */
    public Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                return (Activity) baseContext;
            }
        }
        return null;
    }

    public void refreshBanner() {
        // Clears first, so a skipped refresh leaves no stale banner behind. The banner it replaces
        // is destroyed, not only removed.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof WebView) ((WebView) child).destroy();
            else if (child instanceof BaseAdView) ((BaseAdView) child).destroy();
        }
        removeAllViews();

        if (activity == null || bannerInfo == null || bannerInfo.getBannerServer() == null || !App.getInstance().isEnabled() || !WebUtil.instance.isOnline()) {
            Logger.debug("app.example", "AdBanner: Skipped because one of Missing server|PaidApp|Offline");
            return;
        }

        // Reserves 50 dp while an ad loads; at a density of 2.0 that is 100 pixels.
        int minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

        // Server names are matched exactly, including case. Any other value loads nothing and sets
        // the minimum height to 0, so the layout collapses.
        if (bannerInfo.getBannerServer().equals("admob")) {
            Logger.debug("app.example", "AdBanner: Refreshing via AdMob");
            loadAdMobBanner();
        } else if (bannerInfo.getBannerServer().equals("daltatia")) {
            Logger.debug("app.example", "AdBanner: Refreshing via Inhouse");
            loadInhouseBanner();
        } else if (bannerInfo.getBannerServer().equals("dfp")) {
            Logger.debug("app.example", "AdBanner: Refreshing via GAM");
            loadGamBanner();
        } else {
            Logger.debug("app.example", "AdBanner: No banner - type=" + bannerInfo.getBannerServer());
            minHeight = 0;
        }

        setMinimumHeight(minHeight);
    }

    public BannerInfo getBannerInfo() {
        return bannerInfo;
    }

    /**
     * Takes effect on the next refreshBanner call; the banner already shown is not reloaded.
     */
    public void setBannerInfo(BannerInfo bannerInfo) {
        this.bannerInfo = bannerInfo;
    }

    /**
     * Routes in-house navigation and adds the page hooks once a page has finished loading.
     */
    private class InhouseWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link to the banner's own site (same scheme, host and port) stays here; any other
            // opens in the browser, away from window.sb.
            Uri banner = Uri.parse(bannerInfo.getBannerDaltatiaUrl());
            Uri link = Uri.parse(url);
            // TextUtils.equals treats two nulls as equal, so a link with no scheme or authority
            // matches a banner URL that also lacks them.
            if (TextUtils.equals(banner.getScheme(), link.getScheme()) && TextUtils.equals(banner.getAuthority(), link.getAuthority())) {
                return false;
            }
            // Returning true marks this navigation as handled, so the WebView stays on the banner
            // page.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, link));
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Logger.debug("app.example", "AdBanner: Inhouse Page finished : " + url);

            // Runs inside the loaded page. It passes the page's bannerType, bannerId, bannerWidth
            // and bannerHeight globals to onLoaded. If an element with id thanks exists, its
            // clicks are sent to onClick along with its href.
            final String jsMsg =
                    "javascript:" +
                            "window.sb.onLoaded(bannerType, bannerId, bannerWidth, bannerHeight);\n" +
                            "if(document.getElementById('thanks')) " +
                            "document.getElementById('thanks').onclick=function(){ " +
                            "window.sb.onClick(document.getElementById('thanks').href); " +
                            "};";

            view.loadUrl(jsMsg);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.debug("app.example", "AdBanner: onReceivedError url = " + failingUrl);
            // Blanks and hides the WebView so a failed load shows nothing; the layout still keeps
            // the minimum height set by refreshBanner.
            view.loadData("", "text/html", "utf-8");
            view.setVisibility(View.GONE);
            Logger.debug("app.example", "AdBanner: Inhouse onReceivedError url = " + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
