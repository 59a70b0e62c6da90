package unnamed;

import android.content.ContentValues;

import au.com.daltatia.App;
import au.com.daltatia.util.WebUtil;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * The classifieds API: adverts, watches and premium-listing purchases.
 */
public final class AdvertApi {
    /** The adverts last fetched for the current member; cleared when the member changes. */
    private static List cache;

    private AdvertApi() {
    }

    public static void setCache(List adverts) {
        cache = adverts;
    }

    /** Tells the server of a paid premium listing, for the advert named in the account id. */
    public static void submitPurchase(UserAccount member, String obfuscatedId, Purchase purchase, ApiCallback callback) {
        ContentValues values = new ContentValues();
        values.put("a", "submitPurchase");
        values.put("m", member.getMemberName());
        values.put("p", member.getPassword());
        values.put("accountId", obfuscatedId);
        values.put("orderId", purchase.getOrderId());
        values.put("productId", purchase.getSkus().get(0));
        values.put("token", purchase.getPurchaseToken());
        WebUtil.instance.post(App.getClassifiedsUrl(), values, callback);
    }
}
