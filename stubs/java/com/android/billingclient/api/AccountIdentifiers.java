// Stand-in for Google Play Billing: no store is reached and nothing is ever paid. Every purchase
// flow ends unpaid, unless a test's own call to BillingClient.completeNextPurchaseForTest() pays it.
package com.android.billingclient.api;

public final class AccountIdentifiers {
    private final String obfuscatedAccountId;

    AccountIdentifiers(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }
}
