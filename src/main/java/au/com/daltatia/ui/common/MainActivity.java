/*
 * Hosts the app's screens in one content frame and switches them by integer tab codes through
 * selectTab, which is fed by the bottom bar, new intents and login results. Top-level codes go
 * through showFragment. It clears the back stack and, except for the graphs tab itself, puts the
 * graphs screen beneath the new one. Sub-screens are pushed onto the stack. Member-only screens
 * first send the user to LoginActivity with request code 100 and carry on in onActivityResult.
 * onCreate inflates binding before setupWindowInsets and setupNavigation run, the member update
 * receiver it builds is registered in onResume and unregistered in onPause, and the shared billing
 * manager on App is rebuilt on resume and shut down on pause and destroy.
 */
package au.com.daltatia.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.Insets;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import au.com.daltatia.App;
import au.com.daltatia.R;
import au.com.daltatia.ui.members.LoginActivity;
import au.com.daltatia.ui.weather.ChooseLocationActivity;
import au.com.daltatia.ui.weather.ForecastsFragment;
import au.com.daltatia.ui.weather.MapsFragment;
import au.com.daltatia.util.ActionsBroadcastReceiver;
import au.com.daltatia.util.DialogUtil;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Objects;

import unnamed.ActivityMainBinding;
import unnamed.AppPreferences;
import unnamed.BillingManager;
import unnamed.BrowseClassifiedsFragment;
import unnamed.ChooseCategoryFragment;
import unnamed.ClassifiedsFragment;
import unnamed.EditAdvertFragment;
import unnamed.GraphsFragment;
import unnamed.IntentExtras;
import unnamed.Logger;
import unnamed.MemberManager;
import unnamed.MessagesFragment;
import unnamed.MyAdvertsFragment;
import unnamed.SettingsFragment;
import unnamed.SignUpFragment;
import unnamed.TestFragment;
import unnamed.ThemeHelper;
import unnamed.UserAccount;
import unnamed.WatchedAdvertsFragment;
import unnamed.WeatherProvider;

public final class MainActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Created in setupNavigation and registered only between onResume and onPause; on the
     * memberUpdated action it shows the unread message toast.
     */
    public BroadcastReceiver memberUpdateReceiver;
    /**
     * Last code passed to selectTab, including codes that open no tab such as 70 or 80; saved as
     * the last tab on every pause.
     */
    public int currentTab;
    /**
     * Inflated in onCreate before setupWindowInsets and setupNavigation, which both read it.
     */
    public ActivityMainBinding binding;
    /**
     * Read by the splash keep condition; the splash stays up while this is true, and the 1500 ms
     * delayed task posted in onCreate clears it.
     */
    public boolean splashPending = true;

    public final void addBackStackListener() {
        // Every back stack change, including the pops and pushes made by showFragment and
        // replaceFragmentWithBackStack, hides the soft keyboard.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> handleBackStackChanged(this));
    }

    private static void handleBackStackChanged(MainActivity activity) {
        activity.hideKeyboard();
    }

    /**
     * Maps bottom bar items to tab codes; unknown ids change nothing, and returning true in every
     * case lets the bar show the tapped item as selected.
     */
    private static boolean onBottomNavItemSelected(MainActivity activity, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.tab_bar_Classifieds:
                activity.selectTab(40);
                break;
            case R.id.tab_bar_Forecasts:
                activity.selectTab(20);
                break;
            case R.id.tab_bar_Graphs:
                activity.selectTab(10);
                break;
            case R.id.tab_bar_Maps:
                activity.selectTab(30);
                break;
            case R.id.tab_bar_Settings:
                activity.selectTab(60);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Shows a top-level screen. Here the title is only compared with the graphs title and is not
     * displayed, because the toolbar title is blanked. backStackTag becomes the fragment's tag,
     * not a back stack name, so a screen shown with "settings" can later be found by that tag.
     */
    public final void showFragment(Fragment fragment, String title, String backStackTag) {
        // The toolbar is set as the action bar again on each call and its title is cleared.
        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            binding.toolbar.setTitle("");
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        hideKeyboard();

        // First clear the stack
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The graphs always gets added back so the stack has a known state
        if (!Objects.equals(title, getString(R.string.left_menu_subcategory_graphs)))
            showGraphsFragment();

        // The given fragment replaces the frame content without a back stack entry, so Back pops
        // the graphs entry rather than this screen. Example: tab 20 queues the pop, a graphs
        // replace with an entry, then the forecasts replace. Tab 10 skips the graphs step and
        // leaves the stack empty.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fast_fade_in, R.anim.fast_fade_out)
                .replace(R.id.content_frame, fragment, backStackTag).commit();
        // popBackStack and commit are only queued; this runs them in order now, so the new
        // fragment is in place when selectTab returns.
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Called from onCreate once binding exists. It wires the bottom bar, opens the graphs tab,
     * builds the receiver that onResume registers, starts billing and a member refresh, and asks
     * for a location if none is saved.
     */
    public final void setupNavigation() {
        binding.bottomNavView.setOnItemSelectedListener(item -> onBottomNavItemSelected(this, item));
        addBackStackListener();

        // The graphs tab, code 10, is selected whatever the value of the location changed extra.
        if (getIntent().getBooleanExtra("IX_LOC_HAS_CHANGED", false)) {
            selectTab(10);
        } else selectTab(10);

        // Only created here; registering waits for onResume, so this has to exist before the first
        // resume.
        memberUpdateReceiver = new ActionsBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("action.memberUpdated".equals(intent.getAction())) {
                    showUnreadMessageCount();
                }
            }
        };
        restartAppSession();
        MemberManager.refreshMemberDetails(null);
        // With no saved location, ChooseLocationActivity starts with request code 1, which
        // onActivityResult leaves unhandled, and an analytics event records that startup had no
        // location.
        if (WeatherProvider.INSTANCE.getSelectedLocation() == null) {
            Intent i = new Intent(MainActivity.this, ChooseLocationActivity.class);
            startActivityForResult(i, 1);

            App.logFirebaseEvent("startup_no_location");
        }
    }

    /**
     * Draws edge to edge: the window stops fitting the system bars, and applyWindowInsets pads the
     * views itself.
     */
    public final void setupWindowInsets() {
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        ViewCompat.setOnApplyWindowInsetsListener(
                binding.getRoot(),
                (v, windowInsets) -> applyWindowInsets(this, v, windowInsets)
        );
    }

    /**
     * The left, right and bottom bar insets pad the root, while the top inset goes into the
     * toolbar's top padding so the toolbar fills the status bar area. Returning CONSUMED keeps
     * child views from receiving these insets again.
     */
    private static WindowInsetsCompat applyWindowInsets(MainActivity activity, View v, WindowInsetsCompat windowInsets) {
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

        // Apply padding for system bars
        v.setPadding(insets.left, 0, insets.right, insets.bottom);
        activity.binding.toolbar.setPadding(activity.binding.toolbar.getPaddingLeft(), insets.top, activity.binding.toolbar.getPaddingRight(), activity.binding.toolbar.getPaddingBottom());

        // Transparent navigation bar
        activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);

        // Resolve background from theme
        TypedValue typedValue = new TypedValue();
        android.content.res.Resources.Theme theme = activity.getTheme();
        // With resolveRefs true a referenced colour is followed, so data holds the colour int used
        // for the root background.
        theme.resolveAttribute(R.attr.navBackgroundCardColor, typedValue, true);

        activity.binding.getRoot().setBackgroundColor(typedValue.data);

        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 is the location chooser and needs nothing here; 100 is the login started by
        // selectTab; the two photo codes are passed on.
        switch (requestCode) {
            case 1:
                break;
            case 100:
                // After a successful login the tab in the result's TAB_ID extra is selected; for
                // example, 51 opens the member's adverts if a member is now set.
                if (resultCode == LoginActivity.RESULT_LOGGED_IN && data != null && data.getExtras() != null) {
                    Logger.error("authentication ", "====>" + Objects.requireNonNull(data.getExtras()).getInt(IntentExtras.TAB_ID));
                    selectTab(Objects.requireNonNull(data.getExtras()).getInt(IntentExtras.TAB_ID));
                }
                break;
            case EditAdvertFragment.SELECT_PHOTO:
            case EditAdvertFragment.TAKE_PHOTO:
                // Photo pick and capture results arrive at the activity and are handed to the
                // fragment tagged editAdvert; if no such fragment exists they are dropped.
                Fragment f = getSupportFragmentManager().findFragmentByTag("editAdvert");
                if (f != null) f.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The location icon at the top right opens ChooseLocationActivity with request code 1, as
     * setupNavigation does when no location is saved.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_choose_location) {
            startActivityForResult(new Intent(MainActivity.this, ChooseLocationActivity.class), 1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the bottom bar; any other orientation shows it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.bottomNavView.setVisibility(View.GONE);
        } else binding.bottomNavView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Installed before super.onCreate, as the splash screen library expects.
        final SplashScreen splash = SplashScreen.Companion.installSplashScreen(this);
        splash.setKeepOnScreenCondition(() -> shouldKeepSplashOnScreen(this));

        // App and DialogUtil get this activity before setup runs; onResume sets App's reference
        // again.
        App.setCurrentActivity(this);
        DialogUtil.setContext(this);

        ThemeHelper.apply(this);

        super.onCreate(savedInstanceState);

        // binding has to be set here, before setupWindowInsets and setupNavigation read it.
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupWindowInsets();
        setupNavigation();

        // Allow the splash screen to be a little longer
        new Handler(Looper.getMainLooper()).postDelayed(() -> dismissSplash(MainActivity.this), 1500);
    }

    private static boolean shouldKeepSplashOnScreen(MainActivity activity) {
        return activity.splashPending;
    }

    private static void dismissSplash(MainActivity activity) {
        activity.splashPending = false;
    }

    @Override
    public void onDestroy() {
        // billingManager is held statically on App. It is shut down here and on every pause, and
        // restartAppSession builds a new one on every resume.
        if (App.billingManager != null)
            App.billingManager.shutdown();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        boolean goToGraphs = intent.getBooleanExtra("IX_REDIRECT_TO_GRAPHS", false);
        boolean locationChanged = intent.getBooleanExtra("IX_LOC_HAS_CHANGED", false);
        // Either extra switches to graphs. The new intent is not stored with setIntent, so
        // getIntent still returns the earlier one.
        if (goToGraphs || locationChanged) {
            selectTab(10);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so each pause and resume cycle unregisters and
        // registers the receiver once.
        this.unregisterReceiver(memberUpdateReceiver);
        // Stores the last selectTab code, which may be a code with no tab, such as 70.
        AppPreferences.setLastTab(currentTab);
        if (App.billingManager != null)
            App.billingManager.shutdown();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request 101 only logs the outcome; an empty grantResults, as when the request is
            // cancelled, counts as denied.
            case 101:
                //  interpret user's response
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Logger.error("PermissionDemo", "Permission has been denied by user");
                } else {
                    Logger.error("PermissionDemo", "Permission has been granted by user");
                }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the billing manager on every resume; on first launch the one built in
        // setupNavigation is shut down here and replaced.
        restartAppSession();
        App.setCurrentActivity(this);
        Logger.debug("coastwind.example", "Registered Main broadcast receiver");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        registerReceiver(memberUpdateReceiver, new IntentFilter("action.memberUpdated"), Context.RECEIVER_NOT_EXPORTED);

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public final BottomNavigationView getBottomNavView() {
        return binding.bottomNavView;
    }

    /**
     * Shuts down the current App billing manager before replacing it, so App.billingManager holds
     * at most one live instance at a time.
     */
    public final void restartAppSession() {
        if (App.billingManager != null)
            App.billingManager.shutdown();
        App.billingManager = new BillingManager();
        App.billingManager.initialize(this);
    }

    /**
     * Pushes a sub-screen on top of the current one, with backStackTag as the entry name and no
     * fragment tag, so Back returns to the screen below. The commit is queued, not run at once.
     */
    public final void replaceFragmentWithBackStack(Fragment fragment, String backStackTag) {
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fast_fade_in, R.anim.fast_fade_out)
                .replace(R.id.content_frame, fragment).addToBackStack(backStackTag).commit();
    }

    /**
     * Adds graphs with a fragment tag equal to its title and an unnamed back stack entry;
     * showFragment uses this to put graphs beneath other top-level screens.
     */
    public final void showGraphsFragment() {
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fast_fade_in, R.anim.fast_fade_out)
                .replace(R.id.content_frame, new GraphsFragment(), getString(R.string.left_menu_subcategory_graphs)).addToBackStack(null).commit();
    }

    /**
     * No member, or zero new messages, shows nothing; otherwise the word is made plural as needed,
     * so 1 gives "message" and 3 gives "messages".
     */
    public final void showUnreadMessageCount() {
        UserAccount user = MemberManager.getCurrentMember();
        if (user != null && user.getNewMessageCount() > 0) {
            App.showToast("You have " + user.getNewMessageCount() + " unread message" + (user.getNewMessageCount() > 1 ? "s" : "") + " - read via Buy&Sell");
        }
    }

    /**
     * Dispatches tab codes: 10, 20, 30 and 60 are top-level screens, 40 is classifieds, 41 browse,
     * 50 to 55 member actions, 70 the feedback mail, 75 test and 80 the website. Any other code
     * still sets currentTab but changes nothing else.
     */
    public final void selectTab(int tab) {

        currentTab = tab;

        MenuItem itemToCheck;
        Menu menu = binding.bottomNavView.getMenu();
        int max = menu.size();
        for (int i = 0; i < max; i++) {
            itemToCheck = binding.bottomNavView.getMenu().getItem(i);
            // Only the bar item for the code is checked: 41 checks classifieds, and codes with no
            // bar item leave the current check as it is.
            if ((itemToCheck.getItemId() == R.id.tab_bar_Graphs && tab == 10) ||
                    (itemToCheck.getItemId() == R.id.tab_bar_Forecasts && tab == 20) ||
                    (itemToCheck.getItemId() == R.id.tab_bar_Maps && tab == 30) ||
                    (itemToCheck.getItemId() == R.id.tab_bar_Classifieds && tab == 40) ||
                    (itemToCheck.getItemId() == R.id.tab_bar_Classifieds && tab == 41) ||
                    (itemToCheck.getItemId() == R.id.tab_bar_Settings && tab == 60)) {
                itemToCheck.setChecked(true);
                break;
            }
        }

        switch (tab) {
            case 40:
                showFragment(new ClassifiedsFragment(), getString(R.string.left_menu_subcategory_classifieds), null);
                break;
            case 41:
                replaceFragmentWithBackStack(new BrowseClassifiedsFragment(), getString(R.string.left_menu_subcategory_browse));
                break;
            case 50: //Messages
                // Without a member, LoginActivity starts with request 100 and this code as TAB_ID,
                // and onActivityResult selects the result's TAB_ID after a successful login; codes
                // 51 to 53 follow the same pattern.
                if (MemberManager.getCurrentMember() == null) {
                    Intent i = new Intent(MainActivity.this, LoginActivity.class);
                    i.putExtra(IntentExtras.TAB_ID, tab);
                    startActivityForResult(i, 100);
                } else {
                    replaceFragmentWithBackStack(new MessagesFragment(), getString(R.string.left_menu_subcategory_messages));
                }
                break;

            case 51: //My Adverts
                if (MemberManager.getCurrentMember() == null) {
                    Intent i = new Intent(MainActivity.this, LoginActivity.class);
                    i.putExtra(IntentExtras.TAB_ID, tab);
                    startActivityForResult(i, 100);
                } else {
                    replaceFragmentWithBackStack(new MyAdvertsFragment(), getString(R.string.left_menu_subcategory_adverts));
                }
                break;

            case 52: //Watch Line
                if (MemberManager.getCurrentMember() == null) {
                    Intent i = new Intent(MainActivity.this, LoginActivity.class);
                    i.putExtra(IntentExtras.TAB_ID, tab);
                    startActivityForResult(i, 100);
                } else {
                    replaceFragmentWithBackStack(new WatchedAdvertsFragment(), getString(R.string.left_menu_subcategory_watched));
                }
                break;

            case 53: //Add Advert
                if (MemberManager.getCurrentMember() == null) {
                    Intent i = new Intent(MainActivity.this, LoginActivity.class);
                    i.putExtra(IntentExtras.TAB_ID, tab);
                    startActivityForResult(i, 100);
                } else {
                    replaceFragmentWithBackStack(new ChooseCategoryFragment(), getString(R.string.title_choose_category));
                }
                break;

            case 54: //Advert Log In/Out
                if (MemberManager.getCurrentMember() == null) {
                    Intent i = new Intent(MainActivity.this, LoginActivity.class);
                    // TAB_ID is 40, not 54: if 54 were selected again after login with a member
                    // set, the logout branch would run.
                    i.putExtra(IntentExtras.TAB_ID, 40);
                    startActivityForResult(i, 100);
                } else {
                    // With a member set, code 54 logs out by clearing the current member and
                    // showing a toast.
                    MemberManager.setCurrentMember(null);
                    App.showToastResource(R.string.logged_out);
                }
                break;

            case 55: //Advert Join
                // Joining needs no member, unlike codes 50 to 54.
                replaceFragmentWithBackStack(new SignUpFragment(), getString(R.string.left_menu_subcategory_join));
                break;

            case 10:
                showFragment(new GraphsFragment(), getString(R.string.left_menu_subcategory_graphs), null);
                break;

            case 20:
                showFragment(new ForecastsFragment(), getString(R.string.left_menu_subcategory_forecasts), null);
                break;

            case 30:
                showFragment(new MapsFragment(), getString(R.string.left_menu_subcategory_maps), null);
                break;

            case 60:
                showFragment(new SettingsFragment(), "Settings", "settings");
                break;

            case 70: //Feedback
                // Replaces the activity's own intent with the mail intent, so getIntent returns it
                // from here on; the subject carries the version name, version code and Android
                // release.
                setIntent(new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@coastwind.example", null)));
                getIntent().putExtra(Intent.EXTRA_SUBJECT, String.format("Coastwind Android Feedback (%s/%s/%s)", AppPreferences.getVersionName(), AppPreferences.getVersionCode(), Build.VERSION.RELEASE));
                getIntent().putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(getIntent(), "Email support@coastwind.example"));
                break;

            case 75: //Test
                showFragment(new TestFragment(), "Test", null);

                break;

            case 80: //LINK TO WEBSITE
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.coastwind.example/")));
                break;

        }
    }
}
