/*
 * Builds the Graphs tab from a banner, a swipe-to-refresh layout and a chart scroll view, and
 * keeps them in step with the weather held by WeatherProvider. onCreateView wires the views
 * together and draws them once. After that, the base fragment's weather callbacks do the
 * redrawing: onWeatherRequesting redraws the charts, and onWeatherUpdated stops the spinner,
 * updates the banner and redraws. onResume calls checkForNewWeather each time the tab comes back.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.daltatia.R;
import au.com.daltatia.model.weather.Weather;
import au.com.daltatia.ui.common.BannerLinearLayout;
import au.com.daltatia.ui.common.CustomSwipeToRefreshLayout;
import au.com.daltatia.ui.common.graphs.views.GraphScrollView;
import au.com.daltatia.ui.weather.BaseWeatherFragment;

/**
 * The Graphs tab: the weather's banner above the chosen place's charts, one under another. Pulling
 * down fetches the weather again; banner and charts are rebuilt whenever new weather arrives.
 */
public class GraphsFragment extends BaseWeatherFragment {
    public GraphScrollView graphScrollView;
    public CustomSwipeToRefreshLayout swipeRefresh;
    public BannerLinearLayout banner;

    @Override
    public String getTitle() {
        return getString(R.string.left_menu_subcategory_graphs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_graphs, container, false);
        banner = root.findViewById(R.id.fixedBanner);
        swipeRefresh = root.findViewById(R.id.swipeRefresh);
        graphScrollView = root.findViewById(R.id.graphScrollView);
        // Hands the refresh layout to the scroll view through its public field, before the first
        // updateView call.
        graphScrollView.swipeRefresh = swipeRefresh;
        swipeRefresh.setOnRefreshListener(this::forceWeatherUpdate);
        graphScrollView.updateView();
        banner.refreshBanner();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkForNewWeather();
    }

    @Override
    public void onWeatherUpdated() {
        // Stops the pull-to-refresh spinner first, whether or not the new weather carries a
        // banner.
        swipeRefresh.setRefreshing(false);
        Weather weather = WeatherProvider.INSTANCE.getWeather();
        // With no weather or no banner info, the banner keeps its current content and visibility,
        // including GONE after hideBanner, but the charts are still redrawn.
        if (weather != null && weather.getBannerInfo() != null) {
            banner.setBannerInfo(weather.getBannerInfo());
            banner.setVisibility(View.VISIBLE);
            banner.refreshBanner();
        }
        graphScrollView.updateView();
        showSystemMessage();
    }

    @Override
    public void hideBanner() {
        banner.setVisibility(View.GONE);
    }

    @Override
    public void onWeatherRequesting() {
        graphScrollView.updateView();
    }
}
