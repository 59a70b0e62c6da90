// Stand-in for Google Mobile Ads (play-services-ads): no network, no ad is fetched; it keeps
// what it is given so that it can be read back.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;

/** An empty view that records its unit, size and the last request it was asked to load. */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdRequest lastRequest;

    public AdView(Context context) {
        super(context);
        setWillNotDraw(false);
        setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
        setMinimumWidth((int) (320 * getResources().getDisplayMetrics().density));
    }

    /** A loaded banner shows as a grey box naming its unit. */
    @Override
    protected void onDraw(Canvas canvas) {
        if (lastRequest == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(224, 224, 224));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.rgb(66, 66, 66));
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
        canvas.drawText("Ad: " + adUnitId, 8, getHeight() / 2f, paint);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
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
}
