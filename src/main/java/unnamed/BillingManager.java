/*
 * Wraps the Google Play billing client to fetch in-app prices, launch purchases and process
 * purchases that arrive. One static BillingClient, a connected flag and a processedPurchases list
 * are shared by every instance and static method. initialize builds the client with this instance
 * as the purchase listener, connects, and on success calls restorePurchases. Purchases from
 * onPurchasesUpdated or restorePurchases go through processPurchase, which filters them and routes
 * by first SKU to consumePurchase or recordRemoveAdsPurchase; both report to a server before
 * consuming or acknowledging. Until initialize has connected, the static entry points return
 * without doing anything.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;

import au.com.daltatia.App;
import au.com.daltatia.R;
import au.com.daltatia.util.WebUtil;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing: looks up prices, launches purchases and processes completed purchases.
 */
public class BillingManager implements PurchasesUpdatedListener {

	/**
	 * Replaced by each initialize call and set to null by shutdown; callbacks read it again
	 * through getBillingClient when they run.
	 */
	public static BillingClient billingClient = null;
	/**
	 * Written only by the connection callbacks in initialize; fetchPrice, launchPurchase and
	 * restorePurchases return silently while it is false.
	 */
	public static boolean connected = false;
	/**
	 * Raw list of purchases processPurchase has already routed; the server callbacks remove an
	 * entry on failure so a later delivery of the same purchase is routed again. contains and
	 * remove rely on Purchase equality.
	 */
	public final static List processedPurchases = new ArrayList();
	
	/**
	 * Structure to pass internal identifiers along with a user purchase.
	 * The field names are the JSON keys of the serialized payload.
     */
	public static class PurchasePayload {
		public String a = "";
		public String b = "";
	}

	public static void setConnected(boolean val) {
		connected = val;
	}
	
	/**
	 * Gives the current member's name, or an empty string when no member is signed in.
	 */
	public static String getAccountId() {
		UserAccount me = MemberManager.getCurrentMember();
		return me != null ? me.getMemberName() : "";
	}

	// Get the obfuscated user accountid to go along with a purchase
	public static String buildObfuscatedId(String sku) {
		// Delegates to buildPayload, so the returned id is the JSON payload rather than a bare id.
		return buildPayload(sku);
	}
	
	/**
	 * Example: with member name "m1" and argument "x" the result is {"a":"m1","b":"x"}.
	 */
	public static String buildPayload(String sku) {
		PurchasePayload payload = new PurchasePayload();
		payload.a = getAccountId(); // member id of the signed-in account
		payload.b = sku;

		Gson gson = new Gson();
		return gson.toJson(payload);
	}
	
	public interface PriceCallback {
		void onPriceFetched(SkuDetails priceSetting);
	}

	public static void fetchPrice(final Activity ctxt, final String sku, final BillingManager.PriceCallback callback) {
		Logger.debug("org.example.app", "IAB: getPriceFromStore");
		// No callback is made when not connected, so a caller waiting on the price never hears
		// back.
		if (!connected) return;
		if (billingClient == null) {
			App.showError("billingClient null in getPriceFromStore");
			App.showToast(ctxt.getString(R.string.billingUnavailable));
			return;
		}

		List<String> skuList = new ArrayList<>();
		skuList.add(sku);
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		billingClient.querySkuDetailsAsync(params.build(),
			new SkuDetailsResponseListener() {
				@Override
				public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> dets) {
					int rc = result.getResponseCode();
					// A non-OK code or an empty details list reports an error and skips the
					// callback.
					if (rc != BillingClient.BillingResponseCode.OK || dets.size() <= 0) {
						App.showError(ctxt.getString(R.string.billingUnavailable)+", No SKU/rc="+rc);
						Logger.debug("org.example.app", "IAB getPriceFromStore fail "+result.getDebugMessage());
						return;
					}
					// The callback runs once per returned detail whose SKU equals the request,
					// which may be zero times.
					for (SkuDetails det : dets) {
						if (det.getSku().equals(sku)) {
							callback.onPriceFetched(det);
						}
					}
				}
		});
	}

	/**
	 * Launches the native android purchase dialog, passing along the accountId
     */
	public static void launchPurchase(final Activity ctxt, final String sku, final String accountId) {
		Logger.debug("org.example.app", "IAB: purchaseItem");
		if (!connected) return;
		if (billingClient == null) {
			App.showError("billingClient null in purchaseItem");
			App.showToast(ctxt.getString(R.string.billingUnavailable));
			return;
		}

		List<String> skuList = new ArrayList<>();
		skuList.add(sku);
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		billingClient.querySkuDetailsAsync(params.build(),
			new SkuDetailsResponseListener() {
				@Override
				public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> dets) {
					int rc = result.getResponseCode();
					// Failure here shows a toast instead of an error dialog, and no purchase UI is
					// launched.
					if (rc != BillingClient.BillingResponseCode.OK || dets.size() <= 0) {
						App.showToast(ctxt.getString(R.string.billingUnavailable)+", No SKU/Err="+rc);
						Logger.debug("org.example.app", "IAB purchaseItem Fail: "+result.getDebugMessage());
						return;
					}
					BillingFlowParams purchaseParams = null;
					for (SkuDetails det : dets) {
						if (det.getSku().equals(sku)) {
							BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
							purchaseParams = builder.setSkuDetails(det).setObfuscatedAccountId(buildObfuscatedId(accountId)).build();
							Logger.debug("org.example.app", "IAB: launching UI for SKU "+det.getSku()+", "+det.getType()+
								", "+det.getDescription());
							getBillingClient().launchBillingFlow(ctxt, purchaseParams);
							// Only the first matching detail starts a purchase flow.
							break;
						}
					}
				}
		});
	}

	/**
	 * Reconnects and processes the in-app purchases the user already owns.
	 */
	public void restorePurchases() {
		Logger.debug("org.example.app", "IAB: checkForExistingPurchases");
		if (!connected) return;
		if (billingClient == null) {
			App.showError("billingClient null in checkForExistingPurchases");
			return;
		}

		// Opens a fresh connection on the existing client before querying, even though connected
		// is already true.
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
					QueryPurchasesParams queryParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
					getBillingClient().queryPurchasesAsync(queryParams, new PurchasesResponseListener() {
						@Override
						public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
							if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
								Logger.debug("org.example.app", "IAB: checkForExistingPurchases found "+purchases.size()+" purchases in getPurchaseList()");
								for (Purchase purchase : purchases) {
									// Passes this instance so restored purchases use the same
									// dedup list and routing as new ones.
									forwardPurchase(BillingManager.this, purchase);
								}
							}
						}
					});
				}
			}

			@Override
			public void onBillingServiceDisconnected() {}
		});
	}

	@Override // PurchasesUpdatedListener
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		int rc = result.getResponseCode();
		Logger.debug("org.example.app", "IAB: onPurchasesUpdated, code="+rc+", "+result.getDebugMessage());
		if (rc == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				processPurchase(purchase);
			}
		} else if (rc == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
			// Item has already been paid for, but is not authorised yet.
			App.showToast("Already paid, but not authourised just yet - try again later.");
		} else if (rc != BillingClient.BillingResponseCode.USER_CANCELED) {
			App.showError("onPurchaseUpdated error code "+rc+"/"+result.getDebugMessage());
		}
	}

	/**
	 * Creates the billing client and connects it to the billing service.
	 */
	public void initialize(final Activity ctxt) {
		Logger.debug("org.example.app", "initBillingService");
		// The old connection is ended before the static field is overwritten by the new client.
		if (billingClient != null) {
			Logger.debug("org.example.app", "initBillingService: already running; refreshing with new connection");
			billingClient.endConnection();
		}

		// This instance becomes the single listener for purchase updates on the new client.
		billingClient = BillingClient.newBuilder(ctxt).setListener(this).enablePendingPurchases().build();
		if (!billingClient.isReady()) {
			// Start the setup. This is asynchronous and the specified listener will be called once setup completes.
			billingClient.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(BillingResult billingResult) {
					if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
						setConnected(true);
						Logger.debug("org.example.app", "Billing Service Connected and ready");
						// Runs after connected is set to true, so restorePurchases passes its
						// connected check.
						restorePurchases();
					} else {
						setConnected(false);
						Logger.warn("org.example.app", "Warning: No Billing Service - "+billingResult.getDebugMessage());
					}
				}

				@Override
				public void onBillingServiceDisconnected() {
					// Later static calls return silently until a new setup succeeds.
					setConnected(false);
				}
			});
		}
	}

	/**
	 * Hands a purchase to the given manager for processing.
     */
	public static void forwardPurchase(final BillingManager mgr, Purchase purchase) {
		mgr.processPurchase(purchase);
	}

	/**
	 * Prefix for log messages about a purchase.
     */
	public final String describePurchase(final Purchase purchase) {
		// Example output: "IAB: GPA.1 ([sku1], state=1) ", used as a prefix for log lines.
		String description = "IAB: "+purchase.getOrderId()+" ("+
				purchase.getSkus().toString()+ ", state="+purchase.getPurchaseState()+") ";
		return description;
	}	
		
	/**
	 * Reports a classified purchase to our API, broadcasts the outcome
	 * and consumes the purchase on success.
     */
	public final void consumePurchase(final Purchase purchase) {
		final String description = describePurchase(purchase);
		Logger.debug("org.example.app", description + "Consuming Classifieds purchase");

		// An already acknowledged purchase is not sent to the server and is not consumed.
		if (purchase.isAcknowledged()) {
			Logger.debug("org.example.app", description + " isAcknowledged - ignored");
			return;
		}

		// sent up to the server together with the obfuscated account id of the purchase
		AccountIdentifiers identifiers = purchase.getAccountIdentifiers();
		String obfuscatedId = identifiers.getObfuscatedAccountId();
		AdvertApi.submitPurchase(MemberManager.getCurrentMember(), obfuscatedId, purchase, new ApiCallback() {
				@Override
				public void onResponse(final Response response) {
					// On success the screen is notified before consuming; the consume result is
					// only logged.
					if (response.isSuccessful()) {
						// let the advert edit page know that the ad has effectively been purchased
						Logger.debug("org.example.app", "IAB: Notifying Edit screen of purchase");
						App.broadcast("action.iapAdSuccess");

						// consume the purchase
						ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
						getBillingClient().consumeAsync(consumeParams, new ConsumeResponseListener() {
							@Override
							public void onConsumeResponse(BillingResult result, String purchaseToken) {
								Logger.debug("org.example.app", "IAB: Play consume result = " + result.getDebugMessage());
							}
						});
					} else {
						// processPurchase adds the purchase to the list after routing, so removing
						// it here on failure lets a later delivery retry.
						processedPurchases.remove(purchase);
						App.broadcast("action.iapAdCancelled");
					}
				}
		});
	}

	/**
	 * Records a RemoveAds in-app purchase on the server, then acknowledges it.
	 * Skipped when preferences show it has already been done.
     */
	public final void recordRemoveAdsPurchase(final Purchase purchase) {
		Logger.debug("org.example.app", "IAB: Consuming RemoveAds purchase "+purchase.toString());

		// The stored preference stops a second server post and acknowledgement for the same
		// feature.
		if (AppPreferences.isAdsRemoved()) {
			Logger.debug("org.example.app", "IAB: RemoveAds already done.");
			return;
		}

		ContentValues params = new ContentValues();
		String api = "recordPurchase";
		params.put("a", api);

		// Member fields are added only when logged in; otherwise the post carries just the
		// purchase data.
		if (MemberManager.isLoggedIn()) {
			params.put("m", MemberManager.getCurrentMember().getMemberName());
			params.put("p", MemberManager.getCurrentMember().getPassword());
		}

		params.put("orderId", purchase.getOrderId());
		// Only the first SKU is reported as productId, matching how processPurchase routes.
		params.put("productId", purchase.getSkus().get(0));
		params.put("time", purchase.getPurchaseTime());
		params.put("state", purchase.getPurchaseState());
		params.put("token", purchase.getPurchaseToken());
		WebUtil.instance.post(App.getTransactionsUrl(), params,
				new ApiCallback() {
					@Override
					public void onResponse(Response response) {
						// On failure the preference stays unset and the purchase leaves the list,
						// so it can be retried.
						if (!response.isSuccessful()) {
							processedPurchases.remove(purchase);
							return;
						}
						// The preference is set before the acknowledgement result is known, and
						// the toast shows whatever that result is.
						AppPreferences.setAdsRemoved(true);
						AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
						getBillingClient().acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
							@Override
							public void onAcknowledgePurchaseResponse(BillingResult result) {
								Logger.debug("org.example.app", "IAB: Play acknowledge result = " + result.getDebugMessage());
								App.showToast("Banner Removal Successful");
							}
						});
					}
				}
		);
	}

	/**
	 * Singular entry point for handling purchases.
	 */
	public final void processPurchase(final Purchase purchase) {
		final String description = describePurchase(purchase);
		// Pending or other non-PURCHASED states are skipped and not added to the list, so they are
		// checked again when redelivered.
		if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
			Logger.warn("org.example.app", description+" not PURCHASED, ignored");
			return;
		}
		if (processedPurchases.contains(purchase)) {
			Logger.debug("org.example.app", description+" already processed - ignored");
			return;
		}
		List<String> skus = purchase.getSkus();
		// More than one SKU is only logged; routing below uses the first alone.
		if (skus.size() != 1) {
			Logger.debug("org.example.app", "#### EXPECTING SKU of 1, but got "+skus.size());
		}
		String firstSku = skus.get(0);
		// Case-insensitive prefix test, e.g. "BS2-basic" is consumed; the "noads" test below is
		// independent and exact, ignoring case.
		if (firstSku.toLowerCase().startsWith("bs2".toLowerCase())) {
			consumePurchase(purchase);
		}
		if (firstSku.equalsIgnoreCase("noads")) {
			recordRemoveAdsPurchase(purchase);
		}
		// Added even when no branch matched, so unrecognised SKUs are not examined again.
		processedPurchases.add(purchase);
	}

	/**
	 * Ends the billing connection.
	 */
	public void shutdown() {
		Logger.debug("org.example.app", "endBillingService");
		if (billingClient != null) {
			billingClient.endConnection();
		}
		// connected is left as it was, so later fetchPrice or launchPurchase calls reach the null
		// check and report billing unavailable.
		billingClient = null;
	}

	/**
	 * Returns the shared list itself; changes by a caller affect the dedup check.
	 */
	public static List getProcessedPurchases() {
		return processedPurchases;
	}

	public static BillingClient getBillingClient() {
		return billingClient;
	}
}
