package com.brisavio.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the update check against the app store's own test double, noting what each started flow was for. */
@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {
    private final List<String> started = new ArrayList<>();
    private final FakeAppUpdateManager store = new FakeAppUpdateManager(RuntimeEnvironment.getApplication()) {
        @Override public boolean startUpdateFlowForResult(AppUpdateInfo info, int type, Activity a, int request) {
            started.add(info.updateAvailability() + "/" + type + "/" + request);
            return super.startUpdateFlowForResult(info, type, a, request);
        }
    };

    @Before public void site() throws Exception { Site.start(); Updater.manager = store; }
    @After public void reset() { Updater.manager = null; }

    private static ActivityController<MainActivity> open() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        idle();
        return c;
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test public void openingStartsTheOfferedUpdateAndComingBackCarriesItOn() {
        store.setUpdateAvailable(2);
        ActivityController<MainActivity> c = open();
        assertEquals(Arrays.asList("2/1/1201"), started);
        store.userAcceptsUpdate();
        c.pause().resume();
        idle();
        assertEquals(Arrays.asList("2/1/1201", "3/1/1201"), started);
    }

    @Test public void aFlexibleOnlyOfferIsNeitherStartedNorResumed() {
        store.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
        open().pause().resume();
        idle();
        assertEquals(new ArrayList<String>(), started);
    }
}
