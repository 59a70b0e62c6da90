// Stand-in for Google Play Billing: no store is reached and nothing is ever paid. Every purchase
// flow ends unpaid, unless a test's own call to BillingClient.completeNextPurchaseForTest() pays it.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
