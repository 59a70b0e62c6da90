package unnamed;

import android.content.ContentValues;

import au.com.daltatia.App;
import au.com.daltatia.model.weather.Suggestion;
import au.com.daltatia.util.WebUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Location search: asks the API for places matching a text (and for the user's recent places),
 * and reads the rows of its reply.
 */
public final class SuggestionParser {
    private SuggestionParser() {
    }

    /** Searches for the text; the recent places go along so the reply can list them. */
    public static void fetchSuggestions(String query, Callback callback) {
        ContentValues values = new ContentValues();
        values.put("q", query);
        values.put("recent", String.join(",", AppPreferences.getRecentLocations()));
        WebUtil.instance.post(App.getLocationSearchUrl(), values, callback);
    }

    /** The rows of the reply's array under key; empty when the reply has none. */
    public static ArrayList<Suggestion> extractList(String json, String key) {
        ArrayList<Suggestion> list = new ArrayList<>();
        try {
            JSONArray rows = new JSONObject(json).optJSONArray(key);
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                Suggestion suggestion = new Suggestion();
                suggestion.setValue(row.optString("value"));
                suggestion.setState(row.optString("state"));
                suggestion.setId(row.optString("id"));
                list.add(suggestion);
            }
        } catch (JSONException e) {
            Logger.error("SuggestionParser", "Unreadable search reply", e);
        }
        return list;
    }
}
