/*
 * Stand-in for the Google Mobile Ads SDK's banner view, which no registry here serves. It loads
 * nothing from the network: a loaded "ad" is a plain coloured placeholder of the banner's size.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** The stand-in fetches no ads, so the unit is not kept. */
    public void setAdUnitId(String adUnitId) {
    }

    /**
     * The SDK throws IllegalStateException for an unset size or unit id; here only size matters.
     */
    public void loadAd(AdRequest request) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.getWidth() * density));
        setMinimumHeight((int) (adSize.getHeight() * density));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setText("Ad");
    }
}
