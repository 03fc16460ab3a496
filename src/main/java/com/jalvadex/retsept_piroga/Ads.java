/*
 * Creates a standard banner for the unit id from string resources, appends it to the activity's
 * banner_container and requests an ad; the activity's layout must already be set and hold that
 * container.
 */
package com.jalvadex.retsept_piroga;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Puts a banner for banner_ad_unit_id below the pages of a pager screen and loads an ad into it.
 */
public class Ads {

    public static void showBanner(Activity activity) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
        ViewGroup container = activity.findViewById(R.id.banner_container);
        // Each call appends one more view, and nothing here removes an earlier banner.
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
