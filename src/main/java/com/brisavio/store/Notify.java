/*
 * Posts a notification that opens MainActivity when tapped and dismisses itself. Any Throwable is
 * caught, so callers need no error handling.
 */
package com.brisavio.store;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/** Shows a notification that opens the app.
 *  Any failure is swallowed so a bad notification never crashes the app. */
public class Notify {
    public static void show(Context ctx, int id, String title, String text, String openUrl) {
        try {
            Intent i = new Intent(ctx, MainActivity.class);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            // API 23 and later also get FLAG_IMMUTABLE; Android 12 requires a mutability flag on
            // PendingIntents.
            if (Build.VERSION.SDK_INT >= 23) flags |= PendingIntent.FLAG_IMMUTABLE;
            // Using id as the request code keeps PendingIntents for different ids from overwriting
            // each other.
            PendingIntent pi = PendingIntent.getActivity(ctx, id, i, flags);

            Notification.Builder b;
            // From API 26 the builder needs a channel id. The notification is attached to the
            // offers channel that App registers.
            if (Build.VERSION.SDK_INT >= 26) b = new Notification.Builder(ctx, App.CHANNEL);
            else b = new Notification.Builder(ctx);

            b.setSmallIcon(R.drawable.ic_orders)
             .setContentTitle(title)
             .setContentText(text)
             .setAutoCancel(true)
             .setContentIntent(pi);
            b.setColor(0xFF0A2540);

            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting with an id already in use replaces that notification.
            if (nm != null) nm.notify(id, b.build());
        } catch (Throwable ignore) { /* fail safe */ }
    }
}
