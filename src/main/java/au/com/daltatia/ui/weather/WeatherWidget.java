/*
 * Home screen widget provider that logs resize and update events and leaves the rest to
 * AppWidgetProvider's default handling.
 */
package au.com.daltatia.ui.weather;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import unnamed.Logger;

public class WeatherWidget extends AppWidgetProvider {

    /**
     * Multiplies dp by the screen density and rounds to whole pixels; for example, 40 dp at
     * density 2.625 gives 105 px.
     */
    public static int dpToPx(int dp, Context context){
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // The options bundle gives sizes in dp, which are converted below for logging.
        int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

        int minWidthPx;
        int minHeightPx;
        int maxWidthPx;
        int maxHeightPx;
        minWidthPx = dpToPx(minWidth, context);
        maxWidthPx = dpToPx(maxWidth, context);
        minHeightPx = dpToPx(minHeight, context);
        maxHeightPx = dpToPx(maxHeight, context);

        Logger.info("au.com.weatherwise", "onSize: Widget size " + minWidth + "," + maxWidth + " : " + minWidthPx + "," + maxWidthPx);
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger.info("au.com.weatherwise","OnUpdate...");
        // Only logs here; no widget views are updated in this method.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
   }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class sends widget broadcasts on to onUpdate, onAppWidgetOptionsChanged and the
        // other callbacks, so it must still be called here.
        super.onReceive(context, intent);
    }
}
