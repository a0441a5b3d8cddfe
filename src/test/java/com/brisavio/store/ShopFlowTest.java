package com.brisavio.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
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
public class ShopFlowTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before public void site() throws Exception { Site.start(); }

    private static String text(android.app.Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    @Test public void productPageAddsToCartAndFavourites() throws Exception {
        final ProductActivity p = Robolectric.buildActivity(ProductActivity.class, new Intent().putExtra("id", "103")).setup().get();
        Site.until("product", () -> text(p, R.id.name).length() > 0);
        assertEquals("420.50 ج.م", text(p, R.id.price));
        assertEquals("غير متوفر", text(p, R.id.instock));
        assertEquals("أواني الطهي", text(p, R.id.cat));
        p.findViewById(R.id.qty_plus).performClick();
        p.findViewById(R.id.btn_add).performClick();
        assertEquals(2, Store.cartCount(app));
        p.findViewById(R.id.btn_fav).performClick();
        assertTrue(Store.isFav(app, "103"));
        final CatalogActivity favs = Robolectric.buildActivity(CatalogActivity.class, new Intent().putExtra("favs", true)).setup().get();
        Site.until("favourites", () -> text(favs, R.id.count).equals("1 منتج في المفضلة"));
    }

    @Test public void catalogPagesSortsAndSearchesAgainstTheSite() throws Exception {
        final CatalogActivity c = Robolectric.buildActivity(CatalogActivity.class, new Intent()).setup().get();
        Site.until("catalog", () -> text(c, R.id.count).equals("25 منتج"));
        final ListView list = c.findViewById(R.id.list);
        final ProductsAdapter products = (ProductsAdapter) list.getAdapter();
        AbsListView.OnScrollListener scroll = org.robolectric.util.ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScroll(list, 8, 2, 12);
        Site.until("next page", () -> products.count() == 25);
        c.findViewById(R.id.sort_cheap).performClick();
        Site.until("cheapest first", () -> products.count() == 24);
        assertEquals("شاحن سريع 25 وات", products.all().getJSONObject(0).getString("name"));
        scroll.onScroll(list, 8, 2, 12);
        EditText q = c.findViewById(R.id.q);
        q.setText("طقم");
        q.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Site.until("search during the next page", () -> text(c, R.id.count).equals("2 منتج") && products.count() == 2);
        q.setText("سماعة");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        Site.until("search as you type", () -> text(c, R.id.count).equals("1 منتج"));
        storesite.StoreSite.stop();
        com.sun.net.httpserver.HttpServer down = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", java.net.URI.create(Api.BASE).getPort()), 0);
        down.createContext("/", ex -> { byte[] b = "{\"error\":\"busy\"}".getBytes(); ex.sendResponseHeaders(503, b.length); ex.getResponseBody().write(b); ex.close(); });
        down.start();
        try {
            final CatalogActivity again = Robolectric.buildActivity(CatalogActivity.class, new Intent()).setup().get();
            Site.until("cached first page", () -> text(again, R.id.count).equals("25 منتج"));
        } finally { down.stop(0); Site.start(); }
    }

    @Test public void cartTotalsCheckoutChecksAndOrdersEmail() throws Exception {
        Store.addToCart(app, new org.json.JSONObject("{\"id\":\"101\",\"name\":\"طقم حلل\",\"price\":1850,\"old\":2400}"), 1);
        MainActivity m = MainActivityTest.launch();
        m.findViewById(R.id.nav_cart).performClick();
        ListView cart = m.findViewById(R.id.list_cart);
        cart.getAdapter().getView(0, null, cart).findViewById(R.id.plus).performClick();
        assertEquals("3700 ج.م", ((TextView) m.findViewById(R.id.cart_total)).getText().toString());
        assertEquals("بتوفر 1100 ج.م", ((TextView) m.findViewById(R.id.cart_saving)).getText().toString());
        m.findViewById(R.id.btn_checkout).performClick();
        final CheckoutActivity k = Robolectric.buildActivity(CheckoutActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        Site.until("governorates", () -> ((Spinner) k.findViewById(R.id.in_gov)).getAdapter() != null);
        ((EditText) k.findViewById(R.id.in_name)).setText("منى");
        ((EditText) k.findViewById(R.id.in_phone)).setText("0100");
        k.findViewById(R.id.btn_confirm).performClick();
        assertEquals("رقم الموبايل مش صحيح", ShadowToast.getTextOfLatestToast());
        ((EditText) k.findViewById(R.id.in_phone)).setText("01001234567");
        ((EditText) k.findViewById(R.id.in_addr)).setText("12 شارع النيل");
        ((Spinner) k.findViewById(R.id.in_gov)).setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("3760 ج.م", text(k, R.id.t_total));
        k.findViewById(R.id.btn_confirm).performClick();
        assertEquals(0, Store.cart(app).length());
        assertEquals("الإسكندرية", Store.orders(app).getJSONObject(0).getString("gov"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(k.isFinishing());
        m.findViewById(R.id.nav_orders).performClick();
        ListView orders = m.findViewById(R.id.list_orders);
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.act).performClick();
        Intent mail = shadowOf(m).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("المطلوب عند الاستلام: 3760 ج.م"));
    }

    @Test public void chatRepliesFromTheSiteAndApologisesOffline() throws Exception {
        final ChatActivity c = Robolectric.buildActivity(ChatActivity.class, new Intent()).setup().get();
        final ListView list = c.findViewById(R.id.list);
        ((EditText) c.findViewById(R.id.input)).setText("الشحن بكام؟");
        c.findViewById(R.id.send).performClick();
        Site.until("reply", () -> c.findViewById(R.id.send).isEnabled());
        assertTrue(((String[]) list.getAdapter().getItem(2))[1].contains("50 لـ 85"));
        storesite.StoreSite.stop();
        try {
            ((EditText) c.findViewById(R.id.input)).setText("سماعة");
            c.findViewById(R.id.send).performClick();
            Site.until("apology", () -> c.findViewById(R.id.send).isEnabled());
            assertEquals("معلش، الاتصال اتقطع. جرّب تاني.", ((String[]) list.getAdapter().getItem(4))[1]);
        } finally { Site.start(); }
    }

    @Test public void offersAlarmPostsTheDeepestDiscount() throws Exception {
        app.sendBroadcast(new Intent(app, OfferReceiver.class));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Site.until("notification", () -> shadowOf(nm).getNotification(2001) != null);
        assertEquals("سماعة بلوتوث لاسلكية — 650 ج.م", shadowOf(shadowOf(nm).getNotification(2001)).getContentText().toString());
    }
}
