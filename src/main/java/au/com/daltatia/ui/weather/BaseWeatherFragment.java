/*
 * Base for weather screens that react to app-wide weather broadcasts. onCreateView registers a
 * receiver on the host activity for three actions and sends each one to a subclass callback.
 * onDestroyView unregisters that receiver and cancels any refresh timer, so the two must stay
 * paired. Subclasses supply onWeatherUpdated and onWeatherRequesting and may override hideBanner.
 * They call checkForNewWeather or forceWeatherUpdate to ask the shared WeatherProvider for data.
 */
package au.com.daltatia.ui.weather;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import au.com.daltatia.App;
import au.com.daltatia.util.ActionsBroadcastReceiver;
import au.com.daltatia.util.UiUtil;

import java.util.Timer;

import unnamed.BaseFragment;
import unnamed.Logger;
import unnamed.WeatherProvider;

abstract public class BaseWeatherFragment extends BaseFragment {
    /**
     * Created fresh in each onCreateView and held so that onDestroyView unregisters the same
     * instance.
     */
    public ActionsBroadcastReceiver actionsReceiver;
    /**
     * Not assigned in this class; onDestroyView cancels it only when something has set it.
     */
    public Timer refreshTimer;

    public abstract void onWeatherUpdated();
    public abstract void onWeatherRequesting();
    /**
     * Empty by default, so subclasses without a banner simply ignore the hideBanner broadcast.
     */
    public void hideBanner() {}

    /**
     * Method to ask for a refresh.
     */
    public void checkForNewWeather() {
        Logger.info("au.com.weatherwise", "BaseFrag: checkForNewWeather");
        UiUtil.setContext(getContext());
        WeatherProvider.INSTANCE.requestUpdate(WeatherProvider.INSTANCE.getSelectedLocation(), 120, true);
    }

    public void forceWeatherUpdate() {
        Logger.info("au.com.weatherwise", "BaseFrag: forceWeatherUpdate");
        UiUtil.setContext(getContext());
        WeatherProvider.INSTANCE.refresh(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /* Receiver for weather data broadcasts */
        actionsReceiver = new ActionsBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignore broadcasts that arrive when the fragment is no longer active
                if (isDetached() || getActivity() == null || getView() == null) {
                    Logger.info("au.com.weatherwise", "BaseWeatherFragment: Ignoring broadcast - fragment not active");
                    return;
                }

                // Each action is checked on its own and wrapped in its own try/catch, so an
                // exception in one callback is logged and reported instead of escaping the
                // receiver.
                if (intent.getAction().equals("action.dataUpdated")) {
                    try {
                        onWeatherUpdated();
                    } catch (Exception ex) {
                        Logger.error("au.com.weatherwise", "Error in weatherUpdated callback", ex);
                        App.reportExceptionWithMessage(ex, "BaseWeatherFragment.weatherUpdated error");
                    }
                }
                if (intent.getAction().equals("action.dataRequesting")) {
                    try {
                        onWeatherRequesting();
                    } catch (Exception ex) {
                        Logger.error("au.com.weatherwise", "Error in requestingWeather callback", ex);
                        App.reportExceptionWithMessage(ex, "BaseWeatherFragment.requestingWeather error");
                    }
                }
                if (intent.getAction().equals("action.hideBanner")) {
                    try {
                        hideBanner();
                    } catch (Exception ex) {
                        Logger.error("au.com.weatherwise", "Error in hideFixedBanner callback", ex);
                        App.reportExceptionWithMessage(ex, "BaseWeatherFragment.hideFixedBanner error");
                    }
                }

            }
        };

        // Only these three actions reach onReceive; a new action must be added here as well as
        // handled above.
        IntentFilter filter = new IntentFilter("action.dataUpdated");
        filter.addAction("action.dataRequesting");
        filter.addAction("action.hideBanner");

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within the app.
        // Registering again in a later onCreateView without the matching onDestroyView would leave
        // duplicate receivers on the activity.
        getActivity().registerReceiver(actionsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        return null;
    }


    @Override public void onDestroyView() {
        if (actionsReceiver != null) {
            getActivity().unregisterReceiver(actionsReceiver);
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        super.onDestroyView();
    }


    /** Displays the pending system message, if there is one, and clears it */
    public void showSystemMessage() {
        if (WeatherProvider.INSTANCE.getSystemMessage() == null) {
            return;
        }

        // The text is read before it is cleared, so the dialog still has it to show.
        String systemMsg = WeatherProvider.INSTANCE.getSystemMessage().getText();
        if (systemMsg == null) {
            return;
        }
        // Cleared before the dialog is built, so each message is shown once even if this method
        // runs again.
        WeatherProvider.INSTANCE.getSystemMessage().setText(null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("System Message");
        builder.setMessage(systemMsg);
        builder.setPositiveButton("Ok", null);
        builder.show();
    }

}
