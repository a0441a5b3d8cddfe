/*
 * Shows an AdMob banner inside a slot view that holds a placeholder view and a holder container.
 * attach builds the banner, adds it to the holder and starts a load. The listener hides the
 * placeholder once an ad arrives, and restores it if loading fails.
 */
package com.brisavio.store;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

/**
 * AdMob banner. The styled placeholder stays visible when no banner unit id is set
 * or when the ad fails to load.
 */
public class Ads {
    public static final String BANNER_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Banners are enabled only when the unit id has text left after trimming.
     */
    public static boolean enabled() { return BANNER_UNIT_ID.trim().length() > 0; }

    public static void attach(final Activity activity, View adSlot) {
        // Both ids are looked up inside the given slot, so a layout missing the holder gets no ad
        // and no change.
        if (adSlot == null) return;
        final View placeholder = adSlot.findViewById(R.id.ad_placeholder);
        final ViewGroup holder = adSlot.findViewById(R.id.ad_holder);
        if (holder == null) return;
        // With banners disabled, the placeholder is shown and no SDK call is made.
        if (!enabled()) { if (placeholder != null) placeholder.setVisibility(View.VISIBLE); return; }
        try {
            MobileAds.initialize(activity.getApplicationContext());
            final AdView ad = new AdView(activity);
            ad.setAdUnitId(BANNER_UNIT_ID);
            ad.setAdSize(AdSize.BANNER);
            ad.setAdListener(new AdListener() {
                @Override public void onAdLoaded() { if (placeholder != null) placeholder.setVisibility(View.GONE); }
                // On failure the banner is taken out of the holder so the placeholder below it is
                // seen again.
                @Override public void onAdFailedToLoad(LoadAdError error) { holder.removeView(ad); if (placeholder != null) placeholder.setVisibility(View.VISIBLE); }
            });
            holder.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ad.loadAd(new AdRequest.Builder().build());
        } catch (Throwable t) {
            // If building the banner throws, the holder is emptied and the placeholder is put back
            // into it, and any error from that step is swallowed.
            try { holder.removeAllViews(); holder.addView(placeholder); } catch (Throwable ignored) {}
            if (placeholder != null) placeholder.setVisibility(View.VISIBLE);
        }
    }
}
