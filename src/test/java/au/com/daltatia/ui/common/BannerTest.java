/*
 * Checks the banner slot at the top of the charts screen for three kinds of banner reply and for a
 * reply with no banner. Each test saves a place, starts MainActivity, waits until WeatherProvider
 * holds weather and is not updating, then inspects the first child of the fixedBanner layout. That
 * child is an AdView, an AdManagerAdView or a WebView, chosen by the reply for that place. The
 * tests share the server from AppTestSupport.api() and the activity kept in main, and
 * refreshBanner is expected to destroy the old child view.
 */
package au.com.daltatia.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import apistub.ApiServer;

import au.com.daltatia.AppTestSupport;
import au.com.daltatia.R;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.JsBridge;
import unnamed.WeatherProvider;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BannerTest {
    private ApiServer api;
    private MainActivity main;

    @Before
    public void startApi() throws Exception {
        api = AppTestSupport.api();
    }

    /**
     * The place must be saved before the activity is built, because the activity starts with that
     * saved place. The wait keeps the inspection from running while the weather fetch that carries
     * the banner reply is still in flight.
     */
    private BannerLinearLayout openGraphsOf(String state, String id) {
        AppPreferences.saveLocation(state, id, null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.waitFor(() -> WeatherProvider.INSTANCE.getWeather() != null && !WeatherProvider.INSTANCE.isUpdating());
        return main.findViewById(R.id.fixedBanner);
    }

    @Test
    public void anAdMobBannerAsksWithThePlaceAsKeywords() {
        BannerLinearLayout banner = openGraphsOf("WA", "fre");
        AdView ad = (AdView) banner.getChildAt(0);
        assertEquals("ca-app-pub-0000000000000000/1111111111", ad.getAdUnitId());
        // Keywords run country, then the state as given, then the place name in capitals; the id
        // passed in is not among them.
        assertEquals(Arrays.asList("Australia", "WA", "FREMANTLE"), ad.getLastRequest().getKeywords());
        // Refreshing replaces the banner, so the AdView that was showing must end up destroyed.
        banner.refreshBanner();
        assertTrue(ad.isDestroyed());
    }

    @Test
    public void anAdManagerBannerCarriesItsTargeting() {
        BannerLinearLayout banner = openGraphsOf("NSW", "syd");
        AdManagerAdView ad = (AdManagerAdView) banner.getChildAt(0);
        assertEquals("/1234/coastal-weather", ad.getAdUnitId());
        // Custom targeting maps each key to a one-element list; uniqueName joins state and id with
        // a slash, as in NSW/syd.
        Map<String, List<String>> targeting = ad.getLastRequest().getCustomTargeting();
        assertEquals(Collections.singletonList("android"), targeting.get("platform"));
        assertEquals(Collections.singletonList("weather"), targeting.get("category"));
        assertEquals(Collections.singletonList("NSW"), targeting.get("state"));
        assertEquals(Collections.singletonList("NSW/syd"), targeting.get("uniqueName"));
    }

    @Test
    public void theInHouseBannerLoadsTheStandInsPageAndItsLinkOpensTheBrowser() {
        BannerLinearLayout banner = openGraphsOf("QLD", "cns");
        WebView page = (WebView) banner.getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        // Only the prefix up to uid= is checked. The w=720 and h=1280 values are the configured
        // 360x640 dp screen at xhdpi, which is two pixels per dp.
        assertTrue(url, url.startsWith(api.getBaseUrl() + "/banner?slot=top&p=a&w=720&h=1280&o=v&uid="));
        // The page exposes a JavaScript interface named sb, and calling its onClick with a link
        // must start an activity whose data is that link.
        JsBridge bridge = (JsBridge) shadowOf(page).getJavascriptInterface("sb");
        bridge.onClick("https://www.coastwind.example/premium");
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals("https://www.coastwind.example/premium", browser.getDataString());

        // A link within the banner's site stays in the page; one to another site goes to the browser.
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A false return lets the WebView load the link itself; a true return means the client
        // handled it by starting the browser intent checked next.
        assertFalse(client.shouldOverrideUrlLoading(page, api.getBaseUrl() + "/banner?slot=top&more=1"));
        assertTrue(client.shouldOverrideUrlLoading(page, "https://elsewhere.example/offer"));
        assertEquals("https://elsewhere.example/offer", shadowOf(main).getNextStartedActivity().getDataString());

        banner.refreshBanner();
        assertTrue(shadowOf(page).wasDestroyCalled());
    }

    @Test
    public void theChartsPageHoldsTheInlineBannerRecord() {
        openGraphsOf("NSW", "bon");
        ViewGroup charts = main.findViewById(R.id.layout_graphs_main);
        AdManagerAdView inline = null;
        for (int i = 0; i < charts.getChildCount(); i++) {
            View child = ((ViewGroup) charts.getChildAt(i)).getChildAt(0);
            if (child instanceof BannerLinearLayout) {
                inline = (AdManagerAdView) ((BannerLinearLayout) child).getChildAt(0);
            }
        }
        assertEquals("/1234/coastal-weather-inline", inline.getAdUnitId());
        assertEquals(Collections.singletonList("inline"), inline.getLastRequest().getCustomTargeting().get("position"));
        assertEquals("/1234/coastal-weather", WeatherProvider.INSTANCE.getWeather().getBannerInfo().getBannerGamAdUnitId());
    }

    @Test
    public void aReplyWithoutABannerHidesIt() {
        BannerLinearLayout banner = openGraphsOf("TAS", "hob");
        // The slot is hidden with GONE rather than left as an empty strip.
        assertEquals(View.GONE, banner.getVisibility());
    }
}
