/*
 * Application start-up that prepares the image helper, registers the offers notification channel
 * and arms a repeating alarm. The alarm sends a broadcast to OfferReceiver. cancelOffers removes
 * it by rebuilding the same PendingIntent.
 */
package com.brisavio.store;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

public class App extends Application {
    public static final String CHANNEL = "brisavio_offers";

    @Override public void onCreate() {
        super.onCreate();
        Img.init(this);
        // The channel is created before the alarm is set, so it exists by the time the first
        // broadcast arrives.
        createChannel(this);
        scheduleOffers(this);
    }

    public static void createChannel(Context ctx) {
        // Notification channels exist only from API 26; on older versions nothing is registered.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) ctx.getSystemService(NOTIFICATION_SERVICE);
            if (nm == null) return;
            NotificationChannel ch = new NotificationChannel(CHANNEL, "عروض ثروة", NotificationManager.IMPORTANCE_DEFAULT);
            ch.setDescription("تنبيه بعروض اليوم وأسعار المنتجات");
            nm.createNotificationChannel(ch);
        }
    }

    /** Schedule the twice-daily "today's offers" alarm (safe to call repeatedly). */
    public static void scheduleOffers(Context ctx) {
        try {
            // Notifications switched off in the account tab stay off after a restart or reboot.
            if (!ctx.getSharedPreferences("brisavio_store", MODE_PRIVATE).getBoolean("notify", true)) return;
            AlarmManager am = (AlarmManager) ctx.getSystemService(ALARM_SERVICE);
            if (am == null) return;
            Intent i = new Intent(ctx, OfferReceiver.class);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            // FLAG_IMMUTABLE is added only from API 23, the level where the flag exists.
            if (Build.VERSION.SDK_INT >= 23) flags |= PendingIntent.FLAG_IMMUTABLE;
            // Request code 1001 with the same intent identifies this alarm. While it exists the
            // alarm is armed and keeps its time, so a new process start doesn't push it back.
            if (PendingIntent.getBroadcast(ctx, 1001, i, flags | PendingIntent.FLAG_NO_CREATE) != null) return;
            PendingIntent pi = PendingIntent.getBroadcast(ctx, 1001, i, flags);
            // The first broadcast comes 12 hours after the alarm is armed and then about every 12
            // hours. ELAPSED_REALTIME does not wake a sleeping device.
            am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HALF_DAY, AlarmManager.INTERVAL_HALF_DAY, pi);
        } catch (Exception ignored) {}
    }

    public static void cancelOffers(Context ctx) {
        try {
            AlarmManager am = (AlarmManager) ctx.getSystemService(ALARM_SERVICE);
            if (am == null) return;
            Intent i = new Intent(ctx, OfferReceiver.class);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 23) flags |= PendingIntent.FLAG_IMMUTABLE;
            // Cancelling matches only if the code, intent and flags are the same as in
            // scheduleOffers. The PendingIntent goes too, so scheduleOffers arms the alarm again.
            PendingIntent pi = PendingIntent.getBroadcast(ctx, 1001, i, flags);
            am.cancel(pi); pi.cancel();
        } catch (Exception ignored) {}
    }
}
