/*
 * Lets the user pick a forecast location by typed search, by a nearby lookup from a network
 * location fix, or from a list of classic coastal layouts. Typing flows through
 * LocationSearchWatcher into search, which renders a cached SearchResults if there is one and
 * otherwise fetches suggestions. handleSearchResponse caches the parsed list under the upper-cased
 * query and renders it through SuggestionAdapter. A location fix goes to requestLocationSearch and
 * returns through the same handler under the "{GPS}" key. Tapping a row calls saveAndOpenLocation,
 * which stores the choice and replaces this screen with MainActivity.
 */
package au.com.daltatia.ui.weather;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import au.com.daltatia.App;
import au.com.daltatia.R;
import au.com.daltatia.model.weather.ClassicLayout;
import au.com.daltatia.model.weather.Suggestion;
import au.com.daltatia.ui.common.BaseActivity;
import au.com.daltatia.ui.common.MainActivity;
import au.com.daltatia.util.UiUtil;
import au.com.daltatia.util.WebUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppPreferences;
import unnamed.Callback;
import unnamed.Logger;
import unnamed.Response;
import unnamed.SearchResults;
import unnamed.SuggestionParser;

public class ChooseLocationActivity extends BaseActivity {
	public ListView resultList;
	public TextView titleView;
	public Toolbar toolbar;
	/**
	 * Holds the last keyboard state seen by the layout listener, so only the moments the keyboard
	 * opens or closes lead to any action.
	 */
	public boolean keyboardVisible = false;
    public Button classicButton;
	/**
	 * Static, so the asset is parsed at most once per process and shared by every instance.
	 */
	public static ClassicLayout[] classicLayouts;
    /**
     * Shared with LocationSearchWatcher, which posts and cancels pendingSearch here to delay
     * searches while the user types.
     */
    public static Handler searchHandler = new Handler();
    public static Runnable pendingSearch = null;

	/** Map of cached results - key=upper-cased search text, value=SearchResults */
	public final static Map searchCache = new HashMap();

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actv_settings_list);
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);

        // Runs after setSupportActionBar so the toolbar field used by the insets listener is
        // already set.
        setupWindowInsets();

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			toolbar.setTitle("");
			actionBar.setDisplayShowTitleEnabled(false);
		}

		// Allow all operations on this thread
		StrictMode.ThreadPolicy.Builder builder = new StrictMode.ThreadPolicy.Builder()
				.permitAll();
		StrictMode.setThreadPolicy(builder.build());

		resultList = findViewById(R.id.searchList);
        titleView = findViewById(R.id.searchTitle);
        classicButton = findViewById(R.id.classicBtn);
        classicButton.setVisibility(View.GONE);

		findViewById(R.id.gpsIcon).setOnClickListener((View view) -> requestGpsLocation(false));
		findViewById(R.id.gpsSearchIcon).setOnClickListener((View view) -> requestGpsLocation(false));
        findViewById(R.id.classicBtn).setOnClickListener((View view) -> showClassicLayouts());

		///////////////////////////////////////////////////////////////////////
		// Search textbox

		EditText searchText = findViewById(R.id.searchText);
		searchText.requestFocus();

		// Bring up the keyboard shortly after start
		// Posted 100 ms after start so it runs after the view has been laid out and focused.
		new Handler().postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);

		// Each edit schedules a delayed search that reaches this activity through runSearch.
		searchText.addTextChangedListener(new LocationSearchWatcher(this));

		// If cached results exist, display them straight away
		boolean cachedGPSResults = getCachedResults("{GPS}") != null;
		boolean cachedDefaultResults = getCachedResults("") != null;
		// An empty query stands for the recently viewed list; search renders it from the cache
		// when present and fetches it otherwise.
		if (cachedDefaultResults) {
			search("");
		} else if (cachedGPSResults) {
			search("{GPS}");
		} else {
			search("");
		}

		// Watch layout changes to tell when the soft keyboard is shown or hidden
		final RelativeLayout contentLayout = findViewById(R.id.contentView);

		contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					Rect r = new Rect();
					contentLayout.getWindowVisibleDisplayFrame(r);
					int screenHeight = contentLayout.getRootView().getHeight();
					// The height hidden below the visible frame is taken as the keyboard. Example:
					// a root of 2000 px and a visible bottom of 1200 give 800, which is above the
					// 300 px threshold of 15%, so the keyboard counts as open.
					int keypadHeight = screenHeight - r.bottom;

					if (keypadHeight > screenHeight * 0.15) {
						// keyboard is opened
						if (!keyboardVisible) {
							// keyboard has just opened
							keyboardVisible = true;
							hideClassicButton(true);
						}
					} else {
						if (keyboardVisible) {
							// keyboard has just closed
							keyboardVisible = false;
							hideClassicButton(false);
						}
					}
				}
			}
		);

	}

    private void setupWindowInsets() {
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        // The decor no longer fits system windows, so the status bar inset is applied by hand as
        // top padding on the toolbar; returning CONSUMED stops child views from applying the
        // insets again.
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.contentView),
                (v, windowInsets) -> {
                    Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                    toolbar.setPadding(toolbar.getPaddingLeft(), insets.top, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
                    getWindow().setNavigationBarColor(Color.TRANSPARENT);
                    // apply background color from theme attribute
                    TypedValue tv = new TypedValue();
                    getTheme().resolveAttribute(R.attr.navBackgroundCardColor, tv, true);
                    v.setBackgroundColor(tv.data);
                    return WindowInsetsCompat.CONSUMED;
                }
        );
    }

    /////////////////////////////////////////////////////////////////////////
    /// UI Actions

    public static void runSearch(ChooseLocationActivity activity, String query) {
        // Entry point for the delayed search that LocationSearchWatcher posts.
        activity.search(query);
    }

	public static void chooseLocation(ChooseLocationActivity activity, String state, String locationId) {
		// Entry point for a tapped SuggestionAdapter row.
		activity.saveAndOpenLocation(state, locationId);
	}

    public void hideClassicButton(boolean keyboardVisible) {
		if (keyboardVisible) {
			classicButton.setVisibility(View.GONE);
		} else {
            classicButton.setVisibility(View.GONE);
		}
	}

	public void handleSearchResponse(Response response, String query) {
        SearchResults results;
        // Both lists are parsed from the same body; which one is kept depends on the query.
        ArrayList suggestions = SuggestionParser.extractList(response.getBody(), "suggestions");
        ArrayList favourites = SuggestionParser.extractList(response.getBody(), "favourites");

        results = new SearchResults();
        results.keyword = query;
        // An empty query marks the recently viewed list, which shows favourites; "{GPS}" and typed
        // text give false and show suggestions instead.
        results.recent = (query == null || query.equals("")) && !query.equals("{GPS}");
        results.suggestions = results.recent ? favourites : suggestions;
        Logger.info("au.com.weatherwise", "LocationSearch: saving list for: " + query);
        // Keyed by the upper-cased query, so "syd" and "SYD" share one entry; getCachedResults
        // reads with the same casing.
        searchCache.put(query.toUpperCase(), results);
        renderResults(results);
	}

    public final void saveAndOpenLocation(String state, String locationId) {
		AppPreferences.saveLocation(state, locationId, null);
		// Drops the cached recently viewed list so the next visit fetches it again instead of
		// showing the old copy.
		removeCachedResults("");
		openMainActivity();
	}

    public final void openMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("IX_REDIRECT_TO_GRAPHS", true);

		startActivity(intent);
		// Finished so that Back from MainActivity does not return to this picker.
		finish();
	}

	/* Receives location updates from the Location Manager */
	public final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
            // Updates stop on the first fix, so one fix leads to one nearby search.
            stopLocationUpdates();
			Logger.info("au.com.weatherwise", "GPS Got: (" + location.getLatitude() + "," + location.getLongitude() + ")");

            requestLocationSearch(location);
        }

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Logger.info("au.com.weatherwise", "GPS Status changed=" + status);
		}

		@Override
		public void onProviderEnabled(String provider) {
			Logger.info("au.com.weatherwise", "GPS Provider Enabled: " + provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			Logger.info("au.com.weatherwise", "GPS Provider Disabled: " + provider);
		}
	};

	@Override
	public void onDestroy() {
		// A lookup still waiting for its first fix ends with the screen.
		stopLocationUpdates();
		super.onDestroy();
	}

	public void stopLocationUpdates() {
		// Also clears the "Waiting on GPS..." progress shown by requestGpsLocation, so any path
		// that ends the lookup removes it.
		UiUtil.hideProgress();

		LocationManager locationManager;

		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		if (locationManager != null) {
			Logger.info("au.com.weatherwise", "GPS: stop listening");
			locationManager.removeUpdates(locationListener);
		}
	}

	public final boolean renderResults(SearchResults results) {
		// A false return tells search there is nothing cached and that it must fetch.
		if (results == null) {
			return false;
		}

		ArrayList suggestions = results.suggestions;
		if (suggestions == null) {
			return false;
		}

        if (results.keyword == null) {
            Logger.info("au.com.weatherwise", "LocationSearch: Rendering for null keyword");
        } else {
            Logger.info("au.com.weatherwise", "LocationSearch: Rendering: " + results.keyword);
        }

		// Callers that want another heading, such as showClassicLayouts, set it after this call.
		titleView.setText(results.recent ? "Recently viewed" : "Search results");
		// The suggestions list is passed as both the adapter's items and its click lookup, so rows
		// and taps index the same entries.
		SuggestionAdapter adapter = new SuggestionAdapter(this, this, R.layout.row_section_normal, suggestions, suggestions, results);

		resultList.setAdapter(adapter);

		return true;
	}


	public final void removeCachedResults(String query) {
        // Takes the key as stored; the empty query used here is its own upper-cased form.
        searchCache.remove(query);
	}

	public void requestLocationSearch(Location location) {
		Logger.info("au.com.weatherwise", "GPS: Requesting locations from Server");

	    ContentValues conditions = new ContentValues();
        conditions.put("lat", location.getLatitude());
        conditions.put("lng", location.getLongitude());
        // Latitude and longitude are posted to the nearby-locations URL. The reply goes through
        // handleSearchResponse as "{GPS}", so recent is false and suggestions are shown.
        WebUtil.instance.post(App.getNearbyLocationsUrl(), conditions, new Callback() {
            @Override
            public boolean runOnMainThread() {
                return true;
            }

            @Override
            public void onResponse(Response response) {
                handleSearchResponse(response, "{GPS}");
            }
        });
	}

	/** Perform a remote API call to fetch search results for request */
	public final void search(final String query) {
	    // Resets the label, so after a classic list any new search puts the button back into its
	    // coastal mode.
	    classicButton.setText("COASTAL AREAS (Classic)");

		// Check if we have a cached copy of these results and render that again
		if (renderResults(getCachedResults(query))) {
			return;
		}
		// Shown until the response arrives and renderResults replaces the title.
		titleView.setText("Updating...");
        SuggestionParser.fetchSuggestions(query, new Callback() {
            @Override
            public boolean runOnMainThread() {
                return true;
            }

            @Override
            public void onResponse(Response response) {
                handleSearchResponse(response, query);
            }
        });
	}


	/**
	 * Manually request GPS location
	 */
	public final void requestGpsLocation(boolean silentSearch) {
		try {
			// Without coarse location permission the system prompt is shown, and this call returns
			// without starting a lookup.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
				return;
			}

			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (locationManager == null) {
				App.showToast("GPS unavailable?");
				return;
			}

			if (!silentSearch) {
				UiUtil.showProgress("Waiting on GPS...");
			}

			// Uses the network provider with no minimum time and a 1 m minimum distance; the
			// listener stops updates after the first fix.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 1, locationListener);
			for (int x = 0; x < locationManager.getProviders(true).size(); x++) {
				Logger.info("au.com.weatherwise", "GPS: Provider=" + locationManager.getProviders(true).get(x));
			}
		} catch (Exception ex) {
			// Any failure shows its message and removes the progress indicator, which would
			// otherwise stay up.
			App.showToast(ex.getLocalizedMessage());
			UiUtil.hideProgress();
		}
	}


    public final SearchResults getCachedResults(String query) {
        // GPS results are never served from the cache
        if (query.equals("{GPS}")) return null;

        // Uses the same upper-casing that handleSearchResponse applies when storing.
        return (SearchResults) searchCache.get(query.toUpperCase());
    }

	public final void showClassicLayouts() {
        SearchResults results;

	    // The button text carries the mode: a label starting with "HYPER" means the classic list
	    // is showing, so this tap returns to the default search.
	    if (classicButton.getText().toString().startsWith("HYPER")) {
	        search("");
        } else {
            if (classicLayouts == null) {
                Log.i("au.com.weatherwise", "Loading classic layouts");

                AssetManager assetManager = UiUtil.getContext().getAssets();
                try (InputStream stream = assetManager.open("layouts.json");
                     InputStreamReader reader = new InputStreamReader(stream)) {
                    // A TypeToken gives Gson the array type to build from the JSON.
                    Type type = new com.google.gson.reflect.TypeToken<ClassicLayout[]>(){}.getType();
                    classicLayouts = (new Gson()).fromJson(reader, type);
                } catch (IOException ex) {
                    // On a read failure classicLayouts stays null, so the next tap tries to read
                    // the asset again.
                    Log.e("au.com.weatherwise", "Error reading layouts.json", ex);
                    App.showToastAndLog("Error reading layouts...");
                    return;
                }
            }

            ArrayList<Suggestion> list = new ArrayList<>();
            if (classicLayouts.length > 0) {
                ClassicLayout layout = classicLayouts[0];
                Suggestion suggestion = new Suggestion();
                throw new NullPointerException();
            }

            results = new SearchResults();
            results.suggestions = list;
            // With a non-null keyword, SuggestionAdapter bolds any match of this text in each row.
            results.keyword = "{CLASSIC_LOCATIONS}";

            renderResults(results);
            // Set after renderResults, which would otherwise leave "Search results" as the title.
            titleView.setText("Classic Coastal Area Forecasts");
            // Switches the mode so the next tap on this button returns to the default search.
            classicButton.setText("HYPER LOCAL LOCATIONS");
		}
	}


}
