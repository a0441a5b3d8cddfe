/*
 * Stand-in for the AdMob SDK (not served by any registry here): only the members Ads calls.
 * No ad network is reached; every banner load reports failure, so the app keeps its placeholder.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context ctx) { super(ctx); }

    public void setAdUnitId(String id) {}

    public void setAdSize(AdSize size) {}

    public void setAdListener(AdListener l) { listener = l; }

    /** Reports the failure later on the main thread, as a real load answers asynchronously. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
            if (listener != null) listener.onAdFailedToLoad(new LoadAdError());
        } });
    }
}
