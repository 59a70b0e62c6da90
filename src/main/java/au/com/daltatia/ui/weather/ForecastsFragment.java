/*
 * Shows the forecast days of the weather held by WeatherProvider in a ListView, one row per day,
 * bound by DayAdapter. The list is filled when the view is created and again each time
 * onWeatherUpdated is called, each time with a fresh adapter. onResume calls checkForNewWeather on
 * every return to the fragment.
 */
package au.com.daltatia.ui.weather;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.daltatia.R;
import au.com.daltatia.model.weather.Forecast;
import au.com.daltatia.model.weather.Weather;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.WeatherBitmaps;
import unnamed.WeatherProvider;

/**
 * The Forecasts tab: one row for each day of the chosen place's forecast, rebuilt whenever new
 * weather arrives.
 */
public class ForecastsFragment extends BaseWeatherFragment {
    private ListView list;

    @Override
    public String getTitle() {
        return getString(R.string.left_menu_subcategory_forecasts);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated ListView is the whole view, and list is set here before showForecasts needs
        // it.
        list = (ListView) inflater.inflate(R.layout.fragment_forecasts, container, false);
        showForecasts();
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkForNewWeather();
    }

    @Override
    public void onWeatherUpdated() {
        showForecasts();
        showSystemMessage();
    }

    @Override
    public void onWeatherRequesting() {
    }

    private void showForecasts() {
        Weather weather = WeatherProvider.INSTANCE.getWeather();
        // A missing weather, location or forecast list gives an empty list, so the adapter shows
        // no rows instead of failing.
        List days = weather == null || weather.getLocation() == null || weather.getLocation().getForecasts() == null
                ? new ArrayList() : weather.getLocation().getForecasts();
        // A new adapter replaces the old one on each update, so every row is rebuilt from the
        // latest days.
        list.setAdapter(new DayAdapter(getContext(), days));
    }

    /** A day's row: its date, conditions, temperatures, rain, sun, moon and tides. */
    static class DayAdapter extends ForecastAdapter {
        /**
         * Formats a date as day and short month, e.g. "5 Mar" in English; each adapter has its own
         * formatter.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM", Locale.getDefault());

        DayAdapter(Context context, List days) {
            super(context, days, R.layout.row_forecast);
        }

        /**
         * Turns a time kept as hours times 100 plus minutes into text: 630 gives "6:30", 1845
         * gives "18:45" and 5 gives "0:05".
         */
        private static String clock(int hhmm) {
            return String.format(Locale.getDefault(), "%d:%02d", hhmm / 100, hhmm % 100);
        }

        /**
         * Fills each view of the row from the forecast; the temperatures are rounded to whole
         * degrees before going into the forecast_temps text, e.g. 17.6 gives 18.
         */
        @Override
        public void bindView(View row, Forecast forecast) {
            Context context = row.getContext();
            ((TextView) row.findViewById(R.id.forecastDay)).setText(forecast.getDay() + " " + dateFormat.format(forecast.getLocalDate()));
            ((ImageView) row.findViewById(R.id.forecastIcon)).setImageBitmap(WeatherBitmaps.getConditionBitmap(context, forecast.getWeatherIcon()));
            ((TextView) row.findViewById(R.id.forecastTemps)).setText(context.getString(R.string.forecast_temps,
                    Math.round(forecast.getMinTemp()), Math.round(forecast.getMaxTemp())));
            ((TextView) row.findViewById(R.id.forecastDesc)).setText(forecast.getShortDesc());
            ((TextView) row.findViewById(R.id.forecastRain)).setText(forecast.getRainChanceText());
            ((TextView) row.findViewById(R.id.forecastSun)).setText(context.getString(R.string.forecast_sun,
                    clock(forecast.getSunrise()), clock(forecast.getSunset())));
            ((ImageView) row.findViewById(R.id.forecastMoon)).setImageBitmap(WeatherBitmaps.getMoonBitmap(context, forecast.getMoonPhase()));
            ((TextView) row.findViewById(R.id.forecastTides)).setText(forecast.getTides());
        }
    }
}
