package unnamed;

import android.content.ContentValues;
import android.util.Base64;

import au.com.daltatia.App;
import au.com.daltatia.model.classifieds.Search;
import au.com.daltatia.util.WebUtil;

import com.android.billingclient.api.Purchase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The classifieds API: searching adverts, the current member's watched adverts, the member's own
 * adverts with their photos, and premium-listing purchases. It also holds the advert being shown
 * or edited.
 */
public final class AdvertApi {
    /** The size photos are scaled to before upload, as the categories ask. */
    private static final int IMAGE_WIDTH = 800;
    private static final int IMAGE_HEIGHT = 600;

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

    public static int getImageWidth() {
        return IMAGE_WIDTH;
    }

    public static int getImageHeight() {
        return IMAGE_HEIGHT;
    }

    /** One page (from 0) of the member's own adverts, whatever their status. */
    public static void fetchMemberAdverts(UserAccount member, int page, ApiCallback callback) {
        ContentValues values = signed("getMemberAdverts", member);
        values.put("page", page);
        WebUtil.instance.post(App.getClassifiedsUrl(), values, callback);
    }

    /**
     * Sends the advert's fields. On success the advert takes the id and states the server gave it,
     * so a new advert is new no longer and its photos upload under that id. The whole advert is
     * sent whatever the flag says; the editor always passes true.
     */
    public static void saveAdvert(UserAccount member, Advert advert, boolean complete, ApiCallback callback) {
        ContentValues values = signed("saveAdvert", member);
        values.put("id", advert.getId());
        values.put("categoryId", advert.getCategory().getId());
        values.put("makeId", advert.getMake().getId());
        values.put("makeName", advert.getMake().getOptionTitle());
        values.put("model", advert.getModel());
        values.put("year", advert.getYear());
        values.put("length", advert.getLength());
        values.put("lengthUnits", advert.getLengthUnits());
        values.put("size", advert.getSize());
        values.put("sizeUnits", advert.getSizeUnits());
        values.put("description", advert.getDescription());
        values.put("price", advert.getPrice());
        values.put("contactName", advert.getContactName());
        values.put("contactPhone", advert.getContactPhone());
        values.put("state", advert.getState());
        values.put("suburb", advert.getSuburb());
        values.put("paymentOptions", String.join(",", advert.getSelectedPaymentIds()));
        values.put("deliveryOption", advert.getDeliveryOption());
        values.put("listingType", advert.getListingType());
        WebUtil.instance.post(App.getClassifiedsUrl(), values, updating(advert, callback));
    }

    /** Makes the advert visible, using one of the member's credits for an unpaid premium listing. */
    public static void publishAdvert(UserAccount member, Advert advert, ApiCallback callback) {
        ContentValues values = signed("publishAdvert", member);
        values.put("id", advert.getId());
        WebUtil.instance.post(App.getClassifiedsUrl(), values, updating(advert, callback));
    }

    private static ApiCallback updating(Advert advert, ApiCallback callback) {
        return response -> {
            JSONObject json = response.getJson();
            if (response.isSuccessful() && json != null && json.optJSONObject("advert") != null) {
                advert.updateFrom(json.optJSONObject("advert"));
            }
            callback.onResponse(response);
        };
    }

    public static void deleteAdvert(UserAccount member, Advert advert, ApiCallback callback) {
        ContentValues values = signed("deleteAdvert", member);
        values.put("id", advert.getId());
        WebUtil.instance.post(App.getClassifiedsUrl(), values, callback);
    }

    /** Uploads the photo file for the image's slot; the reply names the stored photo. */
    public static void uploadImage(UserAccount member, Advert advert, AdvertImage image, File file, ApiCallback callback) {
        ContentValues values = signed("uploadImage", member);
        values.put("id", advert.getId());
        values.put("slot", image.getSlot());
        try {
            values.put("image", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
        } catch (IOException e) {
            App.reportException(e);
            return;
        }
        WebUtil.instance.post(App.getClassifiedsUrl(), values, callback);
    }

    /** Removes the image's stored photo; once done the image counts as unchanged. */
    public static void deleteImage(UserAccount member, Advert advert, AdvertImage image, ApiCallback callback) {
        ContentValues values = signed("deleteImage", member);
        values.put("id", advert.getId());
        values.put("imageId", image.getImageId());
        WebUtil.instance.post(App.getClassifiedsUrl(), values, response -> {
            if (response.isSuccessful()) {
                image.setModified(false);
            }
            if (callback != null) {
                callback.onResponse(response);
            }
        });
    }

    /**
     * Takes the stored photo named in an upload or delete reply: its id and URL, which becomes the
     * image's path. The image then counts as unchanged, so the next save does not send it again.
     */
    public static void setImageId(AdvertImage image, JSONObject reply) {
        image.setImageId(reply.optInt("imageId"));
        image.setPath(reply.optString("url"));
        image.setModified(false);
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
