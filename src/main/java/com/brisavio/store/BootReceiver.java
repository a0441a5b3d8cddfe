/*
 * Re-schedules the offers alarm whenever this receiver gets a broadcast.
 */
package com.brisavio.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Re-arms the offer alarm after the phone reboots. */
public class BootReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        App.scheduleOffers(context);
    }
}
