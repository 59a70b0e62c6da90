package unnamed;

import android.content.ContentValues;

import au.com.daltatia.App;
import au.com.daltatia.model.classifieds.Search;
import au.com.daltatia.util.WebUtil;

import com.android.billingclient.api.Purchase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The classifieds API: searching adverts, the current member's watched adverts, and
 * premium-listing purchases. It also holds the advert being shown.
 */
public final class AdvertApi {
    /** The member's watched adverts as last fetched; cleared when the member changes. */
    private static List cache;
    private static final Set<String> watchedIds = new HashSet<>();
    private static Advert current;

    private AdvertApi() {
    }

    public static void setCache(List adverts) {
        cache = adverts;
        if (adverts == null) {
            watchedIds.clear();
        }
    }

    /** The watched adverts as last fetched, or null. */
    public static List getAdverts() {
        return cache;
    }

    public static void setCurrent(Advert advert) {
        current = advert;
    }

    public static Advert getCurrent() {
        return current;
    }

    private static ContentValues signed(String action, UserAccount member) {
        ContentValues values = new ContentValues();
        values.put("a", action);
        values.put("m", member.getMemberName());
        values.put("p", member.getPassword());
        return values;
    }

    /** One page (from 1) of the adverts that match the search. */
    public static void search(Search search, int page, ApiCallback callback) {
        ContentValues values = new ContentValues();
        values.put("a", "search");
        values.put("page", page);
        WebUtil.instance.post(App.getClassifiedsUrl() + "?" + search.toQueryString(), values, callback);
    }

    /** The member's watched adverts; they are kept for isWatched and getAdverts. */
    public static void fetchWatchedAdverts(UserAccount member, ApiCallback callback) {
        WebUtil.instance.post(App.getClassifiedsUrl(), signed("getWatched", member), response -> {
            if (response.isSuccessful()) {
                List adverts = parseAdverts(response.getBody());
                setCache(adverts);
                for (Object advert : adverts) {
                    watchedIds.add(((Advert) advert).getId());
                }
            }
            if (callback != null) {
                callback.onResponse(response);
            }
        });
    }

    public static boolean isWatched(Advert advert) {
        return watchedIds.contains(advert.getId());
    }

    public static void addWatch(Advert advert) {
        watch("watch", advert);
        watchedIds.add(advert.getId());
    }

    public static void removeWatch(Advert advert) {
        watch("unwatch", advert);
        watchedIds.remove(advert.getId());
    }

    private static void watch(String action, Advert advert) {
        UserAccount member = MemberManager.getCurrentMember();
        if (member != null) {
            ContentValues values = signed(action, member);
            values.put("id", advert.getId());
            WebUtil.instance.post(App.getClassifiedsUrl(), values, null);
        }
    }

    /** The rows (adverts and banners) of an adverts reply. */
    public static List<Advert> parseAdverts(String body) {
        List<Advert> adverts = new ArrayList<>();
        try {
            JSONArray rows = new JSONObject(body).optJSONArray("adverts");
            for (int i = 0; rows != null && i < rows.length(); i++) {
                Advert advert = Advert.fromJson(rows.getJSONObject(i));
                if (advert.isAdvert() || advert.getBannerInfo() != null) {
                    adverts.add(advert);
                }
            }
        } catch (JSONException e) {
            App.reportException(e);
        }
        return adverts;
    }

    /** How many adverts the reply's page holds. */
    public static int parseCount(String body) {
        try {
            return new JSONObject(body).optInt("count");
        } catch (JSONException e) {
            return 0;
        }
    }

    /** Tells the server of a paid premium listing, for the advert named in the account id. */
    public static void submitPurchase(UserAccount member, String obfuscatedId, Purchase purchase, ApiCallback callback) {
        ContentValues values = signed("submitPurchase", member);
        values.put("accountId", obfuscatedId);
        values.put("orderId", purchase.getOrderId());
        values.put("productId", purchase.getSkus().get(0));
        values.put("token", purchase.getPurchaseToken());
        WebUtil.instance.post(App.getClassifiedsUrl(), values, callback);
    }
}
