/*
 * Holds process-wide state and helpers for the Android application: a static instance, the
 * MainActivity currently shown, ad-server targeting values and a lazily built classic analytics
 * tracker. The toast helpers post their work to the main looper, so they can be called from any
 * thread. The analytics and crash helpers tag their data with the member name when someone is
 * logged in, and the two analytics helpers first check the consent flags in AppPreferences. Every
 * endpoint URL is built on getApiBaseUrl, so the server choice stored in preferences redirects all
 * of them at once.
 */
package au.com.daltatia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import au.com.daltatia.ui.common.MainActivity;
import au.com.daltatia.util.DialogUtil;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;

import unnamed.AppPreferences;
import unnamed.BaseFragment;
import unnamed.BillingManager;
import unnamed.Logger;
import unnamed.MemberManager;

public class App extends MultiDexApplication {

    public static boolean analyticsEnabledFlag = false;
    public static BillingManager billingManager;
    /**
     * Ad Server category
     */
    public static String adServerCategory;
    public static String adServerSport;
    public static App instance;
    public static MainActivity currentActivity;
    /**
     * Analytics Tracker for Google Analytics (classic)
     */
    public static com.google.android.gms.analytics.Tracker analyticsTracker;

    /**
     * The instance is set in the constructor rather than in onCreate, so it exists as soon as the
     * framework creates the application object; getInstance and every helper that reaches
     * resources or the main looper depend on this.
     */
    public App() {
        instance = this;
    }

    /**
     * Show Toast notification with string-resource
     *
     * @param data string resource to show
     */
    public static void showToastResource(int data) {
        showToast(getInstance().getResources().getString(data));
    }

    /**
     * Show Toast notification
     *
     * @param s string to show
     */
    public static void showToast(String s) {
        Logger.debug("com.example.forecast", "showToast:" + s);
        // A new Handler bound to the main looper lets background threads request a toast; the
        // Toast is created inside run, so it is built and shown on the main thread.
        new Handler(getInstance().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(App.getInstance().getApplicationContext(), s, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    public static void showToastAndLog(String message) {

        showToast(message);

        // The error report is posted to the same main-looper queue after the toast's Runnable, so
        // it runs on the main thread once the toast has been queued.
        new Handler(getInstance().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                MemberManager.reportError(message);
            }
        });
    }

    public static void logFirebaseEvent(String name) {
        // Nothing is logged when the user has not allowed analytics.
        if( !AppPreferences.isAnalyticsAllowed()) return;
        Logger.debug("com.example.forecast", "Firebase.Event: " + name);
        // Events fired while DialogUtil has no context are dropped without any message.
        if( DialogUtil.getContext() != null ) {
            // The user id is set again on every event, so after a logout the next event clears it
            // to null.
            if( MemberManager.isLoggedIn() ) {
                FirebaseAnalytics.getInstance(DialogUtil.getContext()).setUserId(MemberManager.getCurrentMember().getMemberName());
            } else
                FirebaseAnalytics.getInstance(DialogUtil.getContext()).setUserId(null);
            // The event is sent with an empty Bundle, so it carries only its name.
            Bundle bundle = new Bundle();
            FirebaseAnalytics.getInstance(DialogUtil.getContext()).logEvent(name, bundle);
        }
    }

    // Logs to Firebase Analytics event and Analytics Classic screenname
    public static void logScreenView(Object currentFragment, String screenName) {
        // Null arguments return silently; a BaseFragment supplies its own context, which may be
        // null, and then nothing is logged; a Context is used directly; any other object is logged
        // as an error and ignored.
        if (null == currentFragment || null == screenName ) return;
        if( !AppPreferences.isAnalyticsAllowed()) return;
        Context context;
        if( currentFragment instanceof BaseFragment )
            context = ((BaseFragment)currentFragment).getContext();
        else if( currentFragment instanceof Context )
            context = (Context) currentFragment;
        else {
            Logger.error("com.example.forecast", "Unknown object for screenView " + screenName);
            return;
        }

        if( context != null ) {
            Logger.debug("com.example.forecast", "Firebase.ScreenView: " + screenName);
            // setCurrentScreen needs an Activity, so the screen name is attached only while one is
            // registered; the select_content event below is sent either way.
            if( App.getCurrentActivity() != null ) FirebaseAnalytics.getInstance(context).setCurrentScreen(App.getCurrentActivity(), screenName, null);
            if( MemberManager.isLoggedIn() ) {
                FirebaseAnalytics.getInstance(context).setUserId(MemberManager.getCurrentMember().getMemberName());
            } else
                FirebaseAnalytics.getInstance(context).setUserId(null);
            Bundle bundle = new Bundle();
            bundle.putString("content_type", screenName);
            FirebaseAnalytics.getInstance(context).logEvent("select_content", bundle);
            try {
                // Classic tracking has its own consent flag; returning here skips only the classic
                // hit, because the Firebase event has already been sent.
                if (!AppPreferences.isClassicAnalyticsAllowed() || DialogUtil.getContext() == null) return;
                // The tracker is created on the first allowed screen view and cached in the static
                // field for every later one.
                if (analyticsTracker == null) {
                    GoogleAnalytics analytics = GoogleAnalytics.getInstance(DialogUtil.getContext());
                    analyticsTracker = analytics.newTracker("UA-XXXXXXXX-X");
                }
                analyticsTracker.setScreenName(screenName);
                analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
            } catch (Exception e) {
                App.reportException(e);
            }
        }
    }

    public static String getTrackingUserId() {
        // Anonymous users are tracked as "sysID:" plus the stored system id, for example
        // "sysID:42"; a logged-in member replaces this with the member name, such as "sam".
        String id = "sysID:" + AppPreferences.getSystemId();
        if (MemberManager.isLoggedIn()) {
            id = MemberManager.getCurrentMember().getMemberName();
        }
        return id;
    }

    public static String getClassifiedsUrl() {
        return getClassicApiUrl()+"classifieds";
    }

    public static String getAdServerCategory() {
        // Falls back to "weather" until a category is set; the sport has no default and stays null
        // until setAdServerSport is called.
        if( adServerCategory == null ) return "weather";
        else return adServerCategory;
    }
    public static String getAdServerSport() {
        return adServerSport;
    }

    public static String getApiBaseUrl() {
        // 1 selects beta, 2 the local host set in AppPreferences (plain http), and any other value
        // production.
        switch (AppPreferences.getApiServer()) {
            case 1:
                return "https://betaapi.forecast-site.example";
            case 2:
                return AppPreferences.getLocalApiUrl();
            default:
                return "https://api.forecast-site.example";
        }
    }

    public static String getClassicApiUrl() {
        return getApiBaseUrl() + "/v1/classic/";
    }

    public static App getInstance() {
        return instance;
    }

    public static String getLocationSearchUrl() {
        return getClassicApiUrl()+"locationSearch";
    }

    public static String getNearbyLocationsUrl() {
        return getClassicApiUrl()+"locations/nearby";
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static String getMembersUrl() {
        return getClassicApiUrl()+"members";
    }

    public static String getTransactionsUrl() {
        return getClassicApiUrl()+"transactions";
    }

    public static String getWeatherUrl() {
        return getClassicApiUrl()+"weather";
    }

    public static void hideBottomNav() {
        // Does nothing when no activity is registered.
        if( currentActivity != null ) {
            currentActivity.getBottomNavView().setVisibility(View.GONE);
            currentActivity.getSupportActionBar();
        }
    }

    public static void showError(String e) {
        // Logs and reports the error but shows nothing to the user, unlike showToastAndLog.
        Logger.error("com.example.forecast",e);
        MemberManager.reportError(e);
    }

    public static void reportException(Exception ex) {
        Logger.error("com.example.forecast","ReportException",ex);
        // The Crashlytics user id is refreshed before each record: the member name when logged in,
        // otherwise an empty string.
        FirebaseCrashlytics.getInstance().setUserId(MemberManager.isLoggedIn() ? MemberManager.getCurrentMember().getMemberName() : "");
        FirebaseCrashlytics.getInstance().recordException(ex);
    }

    public static void reportExceptionWithMessage(Exception e, String message) {
        Logger.error("com.example.forecast",message,e);
        FirebaseCrashlytics.getInstance().setUserId(MemberManager.isLoggedIn() ? MemberManager.getCurrentMember().getMemberName() : "");
        // The message is written to the Crashlytics log before recording, so it appears alongside
        // this exception's report.
        FirebaseCrashlytics.getInstance().log(message);
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    public static void broadcast(String eventName) {
        Logger.debug("com.example.forecast", "Broadcast: " + eventName);
        // The event name becomes the intent action, and setPackage limits delivery to receivers in
        // the app's own package.
        Intent notificationIntent = new Intent(eventName);
        notificationIntent.setPackage(DialogUtil.getPackageName());
        // There is no null check here, unlike in logFirebaseEvent, so DialogUtil must already hold
        // a context when broadcast is called.
        DialogUtil.getContext().sendBroadcast(notificationIntent);
    }

    public static void setAdServerCategory(String c) {
        App.adServerCategory = c;
        Logger.debug("com.example.forecast", "AdServerCategory: " + c);
    }

    public static void setAdServerSport(String s) {
        App.adServerSport = s;
        Logger.debug("com.example.forecast", "AdServerSport: " + s);
    }

    public static void setCurrentActivity(MainActivity current) {
        // Passing null clears it; showBottomNav and hideBottomNav do nothing while it is
        // null.
        App.currentActivity = current;
    }

    public static void updateAnalyticsUserId() {
        // Gives Firebase Analytics and Crashlytics the same id as getTrackingUserId, so anonymous
        // users get the "sysID:" form here rather than the null that logFirebaseEvent sets.
        String userId = getTrackingUserId();
        FirebaseAnalytics.getInstance(DialogUtil.getContext()).setUserId(userId);
        FirebaseCrashlytics.getInstance().setUserId(userId);
    }

    public static void showNetworkError() {
        showToast("Network error - try again, or check connection?");
    }

    public static void showBottomNav() {
        if( currentActivity != null ) {
            currentActivity.getBottomNavView().setVisibility(View.VISIBLE);
            currentActivity.getSupportActionBar();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Collection is switched on at every start regardless of AppPreferences; only
        // logFirebaseEvent and logScreenView check consent before sending.
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        FirebasePerformance.getInstance().setPerformanceCollectionEnabled(true);

        // Init AdMob
        MobileAds.initialize(this, initializationStatus -> Logger.debug("com.example.forecast","MobileAds Initialized"));
    }

    public boolean isEnabled() {
        return true;
    }
}
