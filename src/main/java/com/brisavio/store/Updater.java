/*
 * Google Play in-app update: check asks the store whether a newer version is out and starts the
 * full-screen (immediate) update when one is offered; resume carries on an update that was
 * already started, for example after the user left the update screen.
 */
package com.brisavio.store;

import android.app.Activity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

/** In-app update check. */
public class Updater {
    public static final int REQUEST = 1201;
    /** Made on first use; tests may hand in their own. */
    static AppUpdateManager manager;

    private static AppUpdateManager manager(Activity a) {
        if (manager == null) manager = AppUpdateManagerFactory.create(a.getApplicationContext());
        return manager;
    }

    public static void check(final Activity a) {
        manager(a).getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            public void onSuccess(AppUpdateInfo info) {
                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) start(a, info);
            }
        });
    }

    public static void resume(final Activity a) {
        manager(a).getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            public void onSuccess(AppUpdateInfo info) {
                if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) start(a, info);
            }
        });
    }

    private static void start(Activity a, AppUpdateInfo info) {
        try { manager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, a, REQUEST); }
        catch (Exception ignored) {}
    }
}
