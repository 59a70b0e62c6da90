/*
 * List adapter for Forecast items. getView reuses a recycled row or creates one, leaves filling it
 * to the subclass's bindView, and forwards row taps to an optional listener.
 */
package au.com.daltatia.ui.weather;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import au.com.daltatia.model.weather.Forecast;

import java.util.List;

import unnamed.ItemAdapter;

public abstract class ForecastAdapter extends ItemAdapter {
    public OnForecastClickListener listener;

    public ForecastAdapter(Context context, List objects, int resource) {
        super(context, objects, resource);
    }

    public void setListener(OnForecastClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is created only when no recycled one is offered.
            convertView = newView();
        }

        final Forecast dataItem = (Forecast)getItem(position);

        bindView(convertView, dataItem);

        // The listener is read at tap time, so a listener set after rows are drawn still gets
        // taps; with a null listener, taps do nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onForecastClicked(dataItem);
                }
            }
        });


        return convertView;
    }

    public abstract void bindView (View convertView, Forecast forecast);

    public interface OnForecastClickListener {
        void onForecastClicked(Forecast forecast);
    }

}
