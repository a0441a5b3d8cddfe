package com.brisavio.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before public void site() throws Exception { Site.start(); }

    static MainActivity launch() {
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    static ProductsAdapter home(MainActivity a) {
        return (ProductsAdapter) ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.list_home)).getAdapter()).getWrappedAdapter();
    }

    private int alarms() { return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size(); }

    private long nextAlarmAt() { return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().getTriggerAtMs(); }

    @Test public void startFillsHomeGridNewestFirstAndKeepsAdPlaceholder() throws Exception {
        assertEquals(1, alarms());
        long at = nextAlarmAt();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofHours(1));
        ((App) app).onCreate();
        assertEquals(at, nextAlarmAt());
        final MainActivity a = launch();
        Site.until("home products", () -> home(a).count() > 0);
        assertEquals(24, home(a).count());
        assertEquals("طقم ملايات قطن", home(a).all().getJSONObject(0).getString("name"));
        View row = home(a).getView(0, null, (ListView) a.findViewById(R.id.list_home));
        assertEquals("780 ج.م", ((TextView) row.findViewById(R.id.price)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.offline).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ad_placeholder).getVisibility());
    }

    @Test public void recycledGridRowShowsOnlyItsNewProductsImageAndReusesDecodedOnes() throws Exception {
        final MainActivity a = launch();
        Site.until("home products", () -> home(a).count() == 24);
        ListView list = a.findViewById(R.id.list_home);
        View row = home(a).getView(1, null, list);
        final ImageView img = row.findViewById(R.id.img);
        Site.until("row image", () -> img.getDrawable() != null);
        Bitmap own = ((BitmapDrawable) img.getDrawable()).getBitmap();
        home(a).getView(11, row, list);
        home(a).getView(1, row, list);
        assertSame(own, ((BitmapDrawable) img.getDrawable()).getBitmap());
        final String late = home(a).all().getJSONObject(22).getString("img");
        Site.until("late image", () -> { ImageView p = new ImageView(a); Img.load(p, late, Ui.dp(a, 130)); return p.getDrawable() != null; });
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertSame(own, ((BitmapDrawable) img.getDrawable()).getBitmap());
    }

    @Test public void homeFallsBackToTheLastCopyWhenOffline() throws Exception {
        storesite.StoreSite.stop();
        try {
            final MainActivity a = launch();
            Site.until("offline banner", () -> a.findViewById(R.id.offline).getVisibility() == View.VISIBLE);
            assertEquals("مش قادر أوصل للمتجر — جرّب تاني", ShadowToast.getTextOfLatestToast());
            Api.cachePut(app, "home", "{\"products\":[{\"id\":\"9\",\"name\":\"محفوظ\",\"price\":10}]}");
            final MainActivity b = launch();
            Site.until("cached products", () -> home(b).count() == 1);
            assertEquals(View.GONE, b.findViewById(R.id.offline).getVisibility());
        } finally { Site.start(); }
    }

    @Test public void bottomBarSwitchesTabsAndBackReturnsHome() {
        MainActivity a = launch();
        a.findViewById(R.id.nav_cart).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.cart_empty).getVisibility());
        assertTrue(!a.findViewById(R.id.list_home).isShown());
        assertEquals(View.GONE, a.findViewById(R.id.ad_slot).getVisibility());
        a.findViewById(R.id.nav_orders).performClick();
        assertTrue(a.findViewById(R.id.list_orders).isShown());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ad_slot).getVisibility());
        a.onBackPressed();
        assertTrue(a.findViewById(R.id.list_home).isShown());
        assertTrue(!a.isFinishing());
    }

    @Test public void categoriesListParentsThenChildrenAndOpenTheirCatalog() throws Exception {
        final MainActivity a = launch();
        a.findViewById(R.id.nav_cats).performClick();
        final ListView cats = a.findViewById(R.id.list_cats);
        Site.until("categories", () -> cats.getAdapter() != null);
        View first = cats.getAdapter().getView(0, null, cats), sub = cats.getAdapter().getView(3, null, cats);
        assertEquals("المطبخ", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("3 منتج", ((TextView) first.findViewById(R.id.count)).getText().toString());
        assertEquals("↳ أواني الطهي", ((TextView) sub.findViewById(R.id.name)).getText().toString());
        first.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(CatalogActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("kitchen", i.getStringExtra("cat"));
        final CatalogActivity c = Robolectric.buildActivity(CatalogActivity.class, i).setup().get();
        Site.until("kitchen products", () -> ((TextView) c.findViewById(R.id.count)).getText().toString().equals("3 منتج"));
        assertEquals("المطبخ", ((TextView) c.findViewById(R.id.title)).getText().toString());
    }

    @Test public void accountRowsOpenAboutShareContactAndPages() {
        MainActivity a = launch();
        a.findViewById(R.id.nav_me).performClick();
        a.findViewById(R.id.row_about).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        a.findViewById(R.id.row_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://shop.example"));
        a.findViewById(R.id.row_contact).performClick();
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:orders@shop.example", mail.getDataString());
        a.findViewById(R.id.row_track).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://shop.example/cart/", web.getStringExtra("url"));
    }

    @Test public void notifySwitchCancelsAndReschedulesOffersAndBootRearms() {
        MainActivity a = launch();
        Switch sw = a.findViewById(R.id.sw_notify);
        assertTrue(sw.isChecked());
        sw.setChecked(false);
        assertEquals(0, alarms());
        ((App) app).onCreate();
        assertEquals(0, alarms());
        assertEquals(false, app.getSharedPreferences("brisavio_store", 0).getBoolean("notify", true));
        sw.setChecked(true);
        assertEquals(1, alarms());
        App.cancelOffers(app);
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, alarms());
        assertEquals(AlarmManager.ELAPSED_REALTIME, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().type);
    }
}
