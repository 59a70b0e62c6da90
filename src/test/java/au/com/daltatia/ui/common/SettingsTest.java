/*
 * Drives the Settings tab of MainActivity: the unit and theme switches, the feedback and website
 * rows, and the server picker that appears after a login. The setup saves a place, starts the
 * activity, waits for weather, clicks the Settings tab and waits for the metric row. Every test
 * therefore starts on Settings with weather loaded. Unit changes are checked through the live wind
 * chart on the Graphs tab, by counting arrow series whose colours are reversed. The server test
 * switches App's weather url between a fixed production address and a second ApiServer.
 */
package au.com.daltatia.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import apistub.ApiServer;

import au.com.daltatia.App;
import au.com.daltatia.AppTestSupport;
import au.com.daltatia.R;
import au.com.daltatia.ui.common.graphs.series.GraphArrowSeries;
import au.com.daltatia.ui.members.LoginActivity;
import au.com.daltatia.ui.weather.ChooseLocationActivity;
import au.com.daltatia.ui.weather.controls.LiveWind;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.WeatherProvider;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {
    private ApiServer api;
    private MainActivity main;

    @Before
    public void openSettings() throws Exception {
        api = AppTestSupport.api();
        AppPreferences.saveLocation("NSW", "new", null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.waitFor(() -> WeatherProvider.INSTANCE.getWeather() != null);
        main.findViewById(R.id.tab_bar_Settings).performClick();
        AppTestSupport.waitFor(() -> main.findViewById(R.id.settingMetric) != null);
    }

    /**
     * Depth-first walk that adds every GraphArrowSeries at or below view. The loop condition fails
     * at once for a view that is not a ViewGroup, so leaves end the recursion.
     */
    private static void arrows(View view, List<GraphArrowSeries> found) {
        if (view instanceof GraphArrowSeries) {
            found.add((GraphArrowSeries) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            arrows(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /**
     * Counts reversed-colour arrow series only in chart rows whose first child is LiveWind, so
     * arrows in other charts are ignored. With metric on the count is 0, and after metric is
     * turned off it is 1.
     */
    private int reversedLiveWindArrows() {
        List<GraphArrowSeries> found = new ArrayList<>();
        ViewGroup charts = main.findViewById(R.id.layout_graphs_main);
        for (int i = 0; i < charts.getChildCount(); i++) {
            if (((ViewGroup) charts.getChildAt(i)).getChildAt(0) instanceof LiveWind) {
                arrows(charts.getChildAt(i), found);
            }
        }
        return (int) found.stream().filter(series -> series.reverseArrowColors).count();
    }

    @Test
    public void switchingUnitsChangesTheLiveWindChart() {
        // The text is read from the root view, so it covers the whole window. The Test row must
        // not show here; it becomes visible only after the login in
        // aTesterPointsTheAppAtAnotherApiServer.
        String text = AppTestSupport.visibleText(main.findViewById(R.id.settingMetric).getRootView());
        assertTrue(text, text.contains("Dark theme") && text.contains("Metric units") && text.contains("Send feedback"));
        assertFalse(text, text.contains("Test"));
        main.findViewById(R.id.tab_bar_Graphs).performClick();
        AppTestSupport.waitFor(() -> main.findViewById(R.id.layout_graphs_main) != null);
        assertEquals(0, reversedLiveWindArrows());

        // Through Maps and back, where an earlier Settings screen is restored under the new one.
        main.findViewById(R.id.tab_bar_Settings).performClick();
        main.findViewById(R.id.tab_bar_Maps).performClick();
        main.findViewById(R.id.tab_bar_Settings).performClick();
        // One click toggles the preference, which starts on, so it reads false straight after.
        main.findViewById(R.id.settingMetric).performClick();
        assertFalse(AppPreferences.isMetric());
        main.findViewById(R.id.tab_bar_Graphs).performClick();
        AppTestSupport.waitFor(() -> main.findViewById(R.id.layout_graphs_main) != null);
        // Checked again after returning to Graphs, so that the Settings screen restored under the
        // new one cannot have flipped the preference back.
        assertFalse(AppPreferences.isMetric());
        assertEquals(1, reversedLiveWindArrows());
    }

    @Test
    public void theDarkThemeTakesEffectOnTheNextScreen() {
        // The switch need not recolour the current screen. A freshly built ChooseLocationActivity
        // must resolve navBackgroundCardColor to the dark card colour, and resolveRefs true
        // follows the attribute down to the colour value in background.data.
        main.findViewById(R.id.settingDarkTheme).performClick();
        ChooseLocationActivity next = Robolectric.buildActivity(ChooseLocationActivity.class).setup().get();
        TypedValue background = new TypedValue();
        next.getTheme().resolveAttribute(R.attr.navBackgroundCardColor, background, true);
        assertEquals(next.getColor(R.color.card_dark), background.data);
    }

    @Test
    public void feedbackAndWebsiteStartTheirIntents() {
        main.findViewById(R.id.settingFeedback).performClick();
        // Feedback starts a chooser that wraps the mail intent under EXTRA_INTENT. The address is
        // read from the mail data's scheme-specific part, and the subject must start with a fixed
        // prefix ending in an open bracket.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@coastwind.example", mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Coastwind Android Feedback ("));

        main.findViewById(R.id.settingWebsite).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.coastwind.example/", web.getDataString());
    }

    @Test
    public void aTesterPointsTheAppAtAnotherApiServer() throws Exception {
        // Selecting tab 54 here starts an activity. That started intent is used to build a
        // LoginActivity, so the login runs as if launched from main.
        main.selectTab(54);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("sam");
        ((EditText) login.findViewById(R.id.login_password)).setText("sampass");
        login.findViewById(R.id.login_submit).performClick();
        // The login screen finishes on success, and the Test row is then visible once Settings is
        // reopened by way of Graphs.
        AppTestSupport.waitFor(login::isFinishing);
        main.findViewById(R.id.tab_bar_Graphs).performClick();
        main.findViewById(R.id.tab_bar_Settings).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.settingTest).getVisibility());
        main.findViewById(R.id.settingTest).performClick();
        AppTestSupport.waitFor(() -> main.findViewById(R.id.testServer) != null);

        main.findViewById(R.id.testServerProduction).performClick();
        main.findViewById(R.id.testApply).performClick();
        assertEquals("https://api.forecast-site.example/v1/classic/weather", App.getWeatherUrl());

        // The finally block stops this second server even when the wait below fails or times out.
        ApiServer other = ApiServer.start(0);
        try {
            // The second server reports a fixed clock. Seeing that exact time in the refreshed
            // weather shows the fetch went to this server and not to the first one.
            other.clockMillis = 1767225600000L;
            main.findViewById(R.id.testServerLocal).performClick();
            ((EditText) main.findViewById(R.id.testLocalUrl)).setText(other.getBaseUrl());
            main.findViewById(R.id.testApply).performClick();
            WeatherProvider.INSTANCE.refresh(false);
            AppTestSupport.waitFor(() -> WeatherProvider.INSTANCE.getWeather().getUtcNow().getTime() == 1767225600000L);
        } finally {
            other.stop();
        }
    }
}
