// Stand-in for Google Mobile Ads (play-services-ads): no network, no ad is fetched; it keeps
// what it is given so that it can be read back.
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

import java.util.Arrays;
import java.util.List;

/** An Ad Manager banner that records its sizes and the last request it was asked to load. */
public class AdManagerAdView extends BaseAdView {
    private List<AdSize> adSizes;
    private AdManagerAdRequest lastRequest;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... sizes) {
        adSizes = Arrays.asList(sizes);
    }

    public List<AdSize> getAdSizes() {
        return adSizes;
    }

    public void loadAd(AdManagerAdRequest request) {
        lastRequest = request;
        invalidate();
    }

    public AdManagerAdRequest getLastRequest() {
        return lastRequest;
    }

    @Override
    protected boolean isLoading() {
        return lastRequest != null;
    }
}
