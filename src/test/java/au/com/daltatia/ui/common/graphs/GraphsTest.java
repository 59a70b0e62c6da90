/*
 * Exercises the charts page of MainActivity for NSW/bon: pull-down refresh, one-time system
 * messages, status lines, night shading, long-press hover, zoom, dual-unit axes and labels in
 * another locale. Before each test the API server's clock is set to now, the place is saved and
 * the activity is started. The setup then waits for weather and for a LiveWind chart. graph()
 * finds a chart by type among the rows of layout_graphs_main, and several tests read
 * package-visible fields of the chart views such as graphContainer, seriesContainer, hoverPopup
 * and seriesLayer.
 */
package au.com.daltatia.ui.common.graphs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import apistub.ApiServer;

import au.com.daltatia.AppTestSupport;
import au.com.daltatia.R;
import au.com.daltatia.ui.common.MainActivity;
import au.com.daltatia.ui.common.graphs.series.GraphGradientSeries;
import au.com.daltatia.ui.common.graphs.views.GraphScrollView;
import au.com.daltatia.ui.common.graphs.views.GraphView;
import au.com.daltatia.ui.weather.controls.LabelView;
import au.com.daltatia.ui.weather.controls.LiveTide;
import au.com.daltatia.ui.weather.controls.LiveWind;
import au.com.daltatia.ui.weather.controls.TideForecast;
import au.com.daltatia.ui.weather.controls.WindForecast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AppPreferences;
import unnamed.WeatherProvider;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GraphsTest {
    private ApiServer api;
    private MainActivity main;

    @Before
    public void openGraphs() throws Exception {
        api = AppTestSupport.api();
        // Tests move this clock forward later so that a refresh returns a different time.
        api.clockMillis = System.currentTimeMillis();
        AppPreferences.saveLocation("NSW", "bon", null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.waitFor(() -> WeatherProvider.INSTANCE.getWeather() != null && graph(LiveWind.class) != null);
    }

    /**
     * Returns the first row's first child that is an instance of type. It returns null when the
     * layout is not there yet or no row matches, and the setup's wait relies on that null.
     */
    private <T extends GraphView> T graph(Class<T> type) {
        ViewGroup charts = main.findViewById(R.id.layout_graphs_main);
        for (int i = 0; charts != null && i < charts.getChildCount(); i++) {
            if (charts.getChildAt(i) instanceof ViewGroup && type.isInstance(((ViewGroup) charts.getChildAt(i)).getChildAt(0))) {
                return type.cast(((ViewGroup) charts.getChildAt(i)).getChildAt(0));
            }
        }
        return null;
    }

    @Test
    public void pullingDownFetchesNewWeather() throws Exception {
        Date before = WeatherProvider.INSTANCE.getWeather().getUtcNow();
        float start = graph(LiveWind.class).graphContainer.getMinX();
        api.clockMillis += 3600000L;
        // SwipeRefreshLayout offers no getter for its listener, so the private mListener field is
        // read by reflection. Calling onRefresh on it acts as a pull-down would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipeRefresh))).onRefresh();
        AppTestSupport.waitFor(() -> !WeatherProvider.INSTANCE.getWeather().getUtcNow().equals(before));
        assertEquals(3600000L, WeatherProvider.INSTANCE.getWeather().getUtcNow().getTime() - before.getTime());
        // One hour of server time moves the chart's minimum x by 100 units. Comparing modulo 2400
        // keeps the check true across a day boundary: a start of 2350 gives 2450 % 2400 = 50,
        // matching a new minimum of 50.
        assertEquals((start + 100) % 2400, graph(LiveWind.class).graphContainer.getMinX() % 2400, 0.001);
    }

    @Test
    public void aSystemMessageIsShownOnce() throws Exception {
        api.systemMessage = "Service notice: buoy data delayed";
        WeatherProvider.INSTANCE.refresh(false);
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Service notice: buoy data delayed", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Once shown, the message text is cleared from WeatherProvider, so each message is used up
        // by one display.
        assertEquals(null, WeatherProvider.INSTANCE.getSystemMessage().getText());

        dialog.dismiss();
        WeatherProvider.INSTANCE.refresh(false);
        AppTestSupport.waitFor(() -> !WeatherProvider.INSTANCE.isUpdating());
        // A second refresh must not open another dialog, so the latest dialog is still the
        // dismissed one.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(null, WeatherProvider.INSTANCE.getSystemMessage().getText());
    }

    @Test
    public void theStatusLinesShowTheirWholeTextAndNoLink() {
        List<TextView> lines = new ArrayList<>();
        collectStatusLines(main.findViewById(R.id.layout_graphs_main), lines);
        assertEquals(2, lines.size());
        for (TextView line : lines) {
            // Each line must end in " - " and a freshness phrase: just now, next due and a time,
            // or a count such as 1 minute ago or 5 minutes ago.
            assertTrue(line.getText().toString(), line.getText().toString().matches(".* - (just now|next due .*|\\d+ minutes? ago)"));
            assertFalse(line.hasOnClickListeners());
        }
    }

    private static void collectStatusLines(View view, List<TextView> lines) {
        // A matching TextView is collected and not searched further. Other ViewGroups are searched
        // recursively, so lines are found at any depth.
        if (view instanceof TextView && ((TextView) view).getText().toString().matches("(Last updated|Forecast issued) .*")) {
            lines.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectStatusLines(((ViewGroup) view).getChildAt(i), lines);
            }
        }
    }

    @Test
    public void theLiveChartsShadeTheNightHours() {
        LiveWind wind = graph(LiveWind.class);
        GraphGradientSeries shade = null;
        // The last GraphGradientSeries in the series container is taken as the night shade.
        for (int i = 0; i < wind.seriesContainer.getChildCount(); i++) {
            if (wind.seriesContainer.getChildAt(i) instanceof GraphGradientSeries) {
                shade = (GraphGradientSeries) wind.seriesContainer.getChildAt(i);
            }
        }
        GraphGradientSeries series = shade;
        List<RectF> fills = new ArrayList<>();
        // A Canvas subclass records each rectangle drawn with the series' own paint instead of
        // reading pixels, so fills drawn with any other paint are ignored.
        series.onDraw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                if (paint == series.paint) {
                    fills.add(new RectF(rect));
                }
            }
        });
        // Samples fall on half hours, x values ending in 50, starting at the first one at or after
        // minX. With a minX of 1320: ceil(1270 / 100) = 13, and 1300 + 50 = 1350.
        float firstHalfHour = (float) Math.ceil((wind.graphContainer.getMinX() - 50) / 100) * 100 + 50;
        for (float x = firstHalfHour; x < wind.graphContainer.getMaxX(); x += 100) {
            // The chart x is mapped to a pixel with the series' own scale and offset, the same
            // mapping the drawn rectangles use.
            float pixel = x * series.scaleX + series.offsetX;
            boolean shaded = false;
            for (RectF fill : fills) {
                shaded |= fill.left <= pixel && pixel <= fill.right;
            }
            // Night is x % 2400 below 600 or from 1900 on. For example 2550 % 2400 = 150 must be
            // shaded, while 1250 must not.
            assertEquals("chart time " + x, x % 2400 < 600 || x % 2400 >= 1900, shaded);
        }
    }

    @Test
    public void aLongPressShowsTheHoverBubbleUntilLetGo() throws Exception {
        GraphScrollView page = main.findViewById(R.id.graphScrollView);
        LiveWind wind = graph(LiveWind.class);
        long down = SystemClock.uptimeMillis();
        wind.getScrollView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 150, 0));
        // Holding still for 300 ms after the DOWN, with no MOVE, gives the long press time to fire
        // before the popup is awaited.
        Thread.sleep(300);
        AppTestSupport.waitFor(() -> page.hoverPopup != null);
        assertTrue(page.hoverPopup.isShowing());
        assertNotNull(page.hoverInfo);
        wind.getScrollView().dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, 200, 150, 0));
        // The UP event clears hoverPopup at once, with no wait needed.
        assertEquals(null, page.hoverPopup);
    }

    @Test
    public void aChartZoomedInZoomsOutAgain() {
        LiveWind wind = graph(LiveWind.class);
        wind.setZoom(2);
        // Zoom 2 doubles the series layer against seriesWidth, and returning to 1 must bring the
        // width back.
        AppTestSupport.waitFor(() -> wind.seriesLayer.getWidth() == 2 * wind.seriesWidth);
        wind.setZoom(1);
        AppTestSupport.waitFor(() -> true);
        assertEquals(wind.seriesWidth, wind.seriesLayer.getWidth());
    }

    @Test
    public void liveAndForecastAxesShowTheSameRangeInBothUnits() {
        LiveWind wind = graph(LiveWind.class);
        // Wind axes pair knots on the right with km/h on the left at 1.852 km/h per knot. Tide
        // axes pair feet on the left with metres on the right at 3.2808 feet per metre.
        assertEquals(wind.getRightAxis().getMaxValue() * 1.852f, wind.getLeftAxis().getMaxValue(), 0.01);
        LiveTide tide = graph(LiveTide.class);
        assertEquals(tide.getLeftAxis().getMaxValue() / 3.2808f, tide.getRightAxis().getMaxValue(), 0.01);
        WindForecast windForecast = graph(WindForecast.class);
        assertEquals(windForecast.getRightAxis().getMaxValue() * 1.852f, windForecast.getLeftAxis().getMaxValue(), 0.01);
        TideForecast tideForecast = graph(TideForecast.class);
        assertEquals(tideForecast.getLeftAxis().getMaxValue() / 3.2808f, tideForecast.getRightAxis().getMaxValue(), 0.01);
    }

    @Test
    public void aLabelShowsItsWholeTextInALocaleWithOtherDigits() {
        Locale locale = Locale.getDefault();
        try {
            // ar-EG is a locale whose default digits are not ASCII. The finally block restores the
            // previous default so later tests are not affected.
            Locale.setDefault(new Locale("ar", "EG"));
            LabelView label = LabelView.create(main, "Byron Bay, NSW", 9, Color.GRAY, 0, 19, 0, 0);
            assertEquals("Byron Bay, NSW", label.textView.getText().toString());
            assertFalse(label.textView.hasOnClickListeners());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
