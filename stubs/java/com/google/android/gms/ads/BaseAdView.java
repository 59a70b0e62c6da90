// Stand-in for Google Mobile Ads (play-services-ads): no network, no ad is fetched; it keeps
// what it is given so that it can be read back.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;

/** What the banner views share: the ad unit, and a grey box naming it once an ad is asked for. */
public abstract class BaseAdView extends FrameLayout {
    private String adUnitId;
    private boolean destroyed;

    protected BaseAdView(Context context) {
        super(context);
        setWillNotDraw(false);
        setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
        setMinimumWidth((int) (320 * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Releases the view; it is only marked, as no ad is held. */
    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** Whether an ad has been asked for. */
    protected abstract boolean isLoading();

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isLoading()) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(224, 224, 224));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.rgb(66, 66, 66));
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
        canvas.drawText("Ad: " + adUnitId, 8, getHeight() / 2f, paint);
    }
}
