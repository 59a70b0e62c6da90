// Stand-in for Google Mobile Ads (play-services-ads): no network, no ad is fetched; it keeps
// what it is given so that it can be read back.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

import java.util.Arrays;
import java.util.List;

/** An empty view that records its unit, sizes and the last request it was asked to load. */
public class AdManagerAdView extends FrameLayout {
    private String adUnitId;
    private List<AdSize> adSizes;
    private AdManagerAdRequest lastRequest;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSizes(AdSize... sizes) {
        adSizes = Arrays.asList(sizes);
    }

    public List<AdSize> getAdSizes() {
        return adSizes;
    }

    public void loadAd(AdManagerAdRequest request) {
        lastRequest = request;
    }

    public AdManagerAdRequest getLastRequest() {
        return lastRequest;
    }
}
