// Stand-in for Google Mobile Ads (play-services-ads): no network, no ad is fetched; it keeps
// what it is given so that it can be read back.
package com.google.android.gms.ads;

import android.content.Context;

/** An AdMob banner that records its size and the last request it was asked to load. */
public class AdView extends BaseAdView {
    private AdSize adSize;
    private AdRequest lastRequest;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void loadAd(AdRequest request) {
        lastRequest = request;
        invalidate();
    }

    public AdRequest getLastRequest() {
        return lastRequest;
    }

    @Override
    protected boolean isLoading() {
        return lastRequest != null;
    }
}
