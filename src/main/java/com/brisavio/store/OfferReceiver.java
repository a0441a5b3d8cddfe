/*
 * Runs when its broadcast arrives and keeps the broadcast alive while a worker thread fetches the
 * first catalog page of 12 products. It picks the product with the largest relative discount and
 * posts notification 2001 about it. If no product is discounted, the first product is used
 * instead.
 */
package com.brisavio.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Alarm receiver: fetches the catalog on a worker thread and notifies about the best offer. */
public class OfferReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context ctx, Intent intent) {
        // goAsync lets the work outlive onReceive. The finally block calls finish on every path,
        // including the early return and exceptions.
        final PendingResult pr = goAsync();
        new Thread(new Runnable() { public void run() {
            try {
                org.json.JSONArray ps = Api.catalog(1, 12, null, null, null, null).optJSONArray("products");
                if (ps == null || ps.length() == 0) return;
                // pick the deepest-discounted product as "today's offer"
                org.json.JSONObject best = null; double bestOff = 0;
                for (int i = 0; i < ps.length(); i++) {
                    org.json.JSONObject p = ps.optJSONObject(i); if (p == null) continue;
                    double price = p.optDouble("price", 0), old = p.optDouble("old", 0);
                    // Discount is a fraction of the old price: old 200 and price 150 give 0.25.
                    // Products with no old price, or an old price not above the current one, are
                    // skipped.
                    if (old > price && old > 0) { double off = (old - price) / old; if (off > bestOff) { bestOff = off; best = p; } }
                }
                // Falls back to the first product when none is discounted. It can still be null if
                // that entry is not an object.
                if (best == null) best = ps.optJSONObject(0);
                if (best != null) Notify.show(ctx, 2001, "عروض النهاردة في ثروة",
                        best.optString("name") + " — " + Ui.money(best.optDouble("price", 0)),
                        "https://store.example");
            } catch (Exception ignore) {} finally { pr.finish(); }
        }}).start();
    }
}
