/*
 * Hosts the store's main screen, with five tab pages stacked in one FrameLayout and switched by
 * visibility from the bottom bar. onCreate inflates every page once, runs each setup method, then
 * shows the home tab. Home and categories fetch data on background threads, cache the JSON, and
 * fall back to that cache on failure. Cart and orders are rebuilt from Store whenever their tab is
 * shown or the activity resumes, so changes made in other screens appear on return. Navigation
 * helpers pass intent extras to the catalog, product and web screens.
 */
package com.brisavio.store;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/** الواجهة الرئيسية: شريط علوي + محتوى التبويب + شريط سفلي. */
public class MainActivity extends Activity {

    /**
     * Bottom-bar item ids, in the same index order as the tab pages in showTab (0 home, 1
     * categories, 2 cart, 3 orders, 4 account); NAV_IC and NAV_TX must keep that order.
     */
    private final int[] NAV = {R.id.nav_home, R.id.nav_cats, R.id.nav_cart, R.id.nav_orders, R.id.nav_me};
    private final int[] NAV_IC = {R.id.ic_home, R.id.ic_cats, R.id.ic_cart, R.id.ic_orders, R.id.ic_me};
    private final int[] NAV_TX = {R.id.tx_home, R.id.tx_cats, R.id.tx_cart, R.id.tx_orders, R.id.tx_me};

    /**
     * Parent of all five tab pages, which are stacked full-size on top of each other.
     */
    private FrameLayout content;
    private View tabHome, tabCats, tabCart, tabOrders, tabMe;
    /**
     * Index of the visible tab; onBackPressed reads it to decide between returning home and
     * leaving.
     */
    private int tab = 0;

    // عناصر محتاجة تحديث
    private ProductsAdapter homeAdapter;
    /**
     * These views are looked up by the setup methods; renderCart and renderOrders test them for
     * null so they do nothing until their setup has run.
     */
    private ListView homeList, catsList, cartList, ordersList;
    private TextView offline, cartTotal, cartSaving, favsCount;
    private View cartSummary, cartEmpty, ordersEmpty;

    /**
     * Setup order matters: every page must be inflated and added before the setup methods look up
     * their views, and showTab(0) runs last so only home is visible at start.
     */
    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(R.layout.activity_main);
        content = findViewById(R.id.content);
        LayoutInflater inf = getLayoutInflater();
        // Inflated with attachToRoot false and then added below with MATCH_PARENT in both
        // directions, so every page fills the content area.
        tabHome   = inf.inflate(R.layout.tab_home, content, false);
        tabCats   = inf.inflate(R.layout.tab_cats, content, false);
        tabCart   = inf.inflate(R.layout.tab_cart, content, false);
        tabOrders = inf.inflate(R.layout.tab_orders, content, false);
        tabMe     = inf.inflate(R.layout.tab_account, content, false);
        for (View v : new View[]{tabHome, tabCats, tabCart, tabOrders, tabMe})
            content.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // شريط سفلي
        for (int i = 0; i < NAV.length; i++) {
            // Copies the loop index into a final local so each anonymous listener captures its own
            // tab number.
            final int idx = i;
            findViewById(NAV[i]).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { showTab(idx); }
            });
        }
        // بحث + شات
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { startActivity(new Intent(MainActivity.this, CatalogActivity.class)); }
        });
        findViewById(R.id.btn_chat).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { Ui.open(MainActivity.this, ChatActivity.class); }
        });

        // إعلان
        Ads.attach(this, findViewById(R.id.ad_slot));

        setupHome(); setupCats(); setupCart(); setupOrders(); setupMe();
        showTab(0);
        Updater.check(this);   // تحقق من تحديث جديد عند فتح التطبيق
    }

    /**
     * Runs after onCreate and on every return from another screen, refreshing cart, orders and the
     * favourites count with whatever Store now holds.
     */
    @Override protected void onResume() {
        super.onResume();
        Updater.resume(this);
        renderCart(); renderOrders();
        // favsCount is set in setupMe; the null check only matters if that setup has not run.
        if (favsCount != null) favsCount.setText(Store.favs(this).length() + " منتج");
    }

    /**
     * Hides every page except index i and recolours the bar: the chosen icon and label become navy
     * and the label bold, all others muted and normal.
     */
    private void showTab(int i) {
        tab = i;
        // The bound 5 matches the five pages listed in the array below; the array is rebuilt on
        // each pass and read at index k.
        for (int k = 0; k < 5; k++) {
            View v = new View[]{tabHome, tabCats, tabCart, tabOrders, tabMe}[k];
            v.setVisibility(k == i ? View.VISIBLE : View.GONE);
        }
        for (int k = 0; k < NAV.length; k++) {
            boolean on = k == i;
            ((ImageView) findViewById(NAV_IC[k])).setColorFilter(Ui.color(this, on ? R.color.navy : R.color.muted));
            TextView t = findViewById(NAV_TX[k]);
            t.setTextColor(Ui.color(this, on ? R.color.navy : R.color.muted));
            t.setTypeface(null, on ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        }
        View adSlot = findViewById(R.id.ad_slot);
        // The ad slot is hidden only on the cart tab (index 2) and shown on every other tab.
        if (adSlot != null) adSlot.setVisibility(i == 2 ? View.GONE : View.VISIBLE);   // مش على السلة
        // Cart and orders are re-rendered each time their tab is opened, so the list reflects
        // Store at that moment.
        if (i == 2) renderCart();
        if (i == 3) renderOrders();
    }

    /**
     * Back from any tab other than home returns to home; only back from home gets the default
     * behaviour.
     */
    @Override public void onBackPressed() {
        if (tab != 0) showTab(0); else super.onBackPressed();
    }

    // ========= الرئيسية =========
    private void setupHome() {
        offline = tabHome.findViewById(R.id.offline);
        homeList = tabHome.findViewById(R.id.list_home);
        // The header is added with isSelectable false, so taps on it do not count as list item
        // clicks; its own chips and links handle clicks.
        homeList.addHeaderView(buildHomeHeader(), null, false);
        // A picked product opens its detail screen through openProduct.
        homeAdapter = new ProductsAdapter(this, new ProductsAdapter.OnPick() {
            public void onPick(JSONObject p) { openProduct(p); }
        });
        homeList.setAdapter(homeAdapter);
        loadHome();
    }

    /**
     * Builds the home list header in code: a right-to-left box holding a hero panel with two lines
     * of text and three chips, followed by a section row with a see-all link.
     */
    private View buildHomeHeader() {
        android.widget.LinearLayout box = new android.widget.LinearLayout(this);
        box.setOrientation(android.widget.LinearLayout.VERTICAL);
        box.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        box.setPadding(Ui.dp(this, 4), Ui.dp(this, 6), Ui.dp(this, 4), Ui.dp(this, 2));

        // الهيدر
        android.widget.LinearLayout hero = new android.widget.LinearLayout(this);
        hero.setOrientation(android.widget.LinearLayout.VERTICAL);
        hero.setBackgroundResource(R.drawable.bg_header);
        hero.setPadding(Ui.dp(this, 16), Ui.dp(this, 16), Ui.dp(this, 16), Ui.dp(this, 16));
        TextView t1 = Ui.tv(this, "عروض مختارة من أكبر المتاجر", 17, Ui.color(this, R.color.white), true);
        TextView t2 = Ui.tv(this, "توصيل لكل محافظات مصر · الدفع عند الاستلام · إرجاع 14 يوم", 11.5f, 0xFFB9C7D6, false);
        t2.setPadding(0, Ui.dp(this, 4), 0, Ui.dp(this, 10));
        hero.addView(t1); hero.addView(t2);

        android.widget.LinearLayout chips = new android.widget.LinearLayout(this);
        chips.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        chips.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // The first chip opens the whole catalog, the second switches to the categories tab, and
        // the third opens favourites.
        TextView c1 = Ui.chip(this, "كل المنتجات", true);
        c1.setTextColor(Ui.color(this, R.color.navy_dark));
        c1.setBackgroundResource(R.drawable.bg_pill_gold);
        c1.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { openCatalog(null, null, null, "كل المنتجات"); } });
        TextView c2 = Ui.chip(this, "الأقسام", false); c2.setBackground(Ui.pill(0x33FFFFFF, 20, this));
        c2.setTextColor(Ui.color(this, R.color.white));
        c2.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { showTab(1); } });
        TextView c3 = Ui.chip(this, "المفضلة", false); c3.setBackground(Ui.pill(0x33FFFFFF, 20, this));
        c3.setTextColor(Ui.color(this, R.color.white));
        c3.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { openFavs(); } });
        // WRAP_CONTENT chips with a 6dp gap, reused for all three.
        android.widget.LinearLayout.LayoutParams cp = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cp.setMargins(0, 0, Ui.dp(this, 6), 0);
        chips.addView(c1, cp); chips.addView(c2, cp); chips.addView(c3, cp);
        hero.addView(chips);
        box.addView(hero);

        android.widget.LinearLayout sect = new android.widget.LinearLayout(this);
        sect.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        sect.setGravity(android.view.Gravity.CENTER_VERTICAL);
        sect.setPadding(Ui.dp(this, 4), Ui.dp(this, 14), Ui.dp(this, 4), Ui.dp(this, 4));
        TextView st = Ui.tv(this, "منتجات مختارة", 15, Ui.color(this, R.color.ink), true);
        TextView all = Ui.tv(this, "شوف الكل ›", 12, Ui.color(this, R.color.navy), false);
        all.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { openCatalog(null, null, null, "كل المنتجات"); } });
        // Width 0 with weight 1 makes the section title take the spare width, pushing the see-all
        // link to the far edge.
        android.widget.LinearLayout.LayoutParams sp = new android.widget.LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        sect.addView(st, sp); sect.addView(all);
        box.addView(sect);
        return box;
    }

    /**
     * Fetches off the main thread and posts the result back with runOnUiThread, since only the UI
     * thread may touch the views.
     */
    private void loadHome() {
        new Thread(new Runnable() { public void run() {
            JSONObject data = null;
            // The response is cached under the key "home" only after a successful fetch. If
            // cachePut throws, data keeps the fresh response unless a cached copy exists, in which
            // case the cached copy replaces it.
            try { data = Api.catalog(1, 24, null, null, null, null); Api.cachePut(MainActivity.this, "home", data.toString()); }
            catch (Exception e) {
                // On any failure the last cached JSON is tried; if it is missing or fails to
                // parse, data stays null.
                String cached = Api.cacheGet(MainActivity.this, "home");
                if (cached != null) try { data = new JSONObject(cached); } catch (Exception ex) {}
            }
            final JSONObject fData = data;
            runOnUiThread(new Runnable() { public void run() {
                // No data at all shows the offline banner plus a toast and leaves the adapter
                // untouched.
                if (fData == null) { Ui.toast(MainActivity.this, "مش قادر أوصل للمتجر — جرّب تاني"); offline.setVisibility(View.VISIBLE); return; }
                JSONArray prods = fData.optJSONArray("products");
                // A response without a "products" array keeps the old rows, but the banner is
                // still hidden.
                if (prods != null) homeAdapter.setData(prods);
                offline.setVisibility(View.GONE);
            }});
        }}).start();
    }

    // ========= الأقسام =========
    private void setupCats() {
        catsList = tabCats.findViewById(R.id.list_cats);
        new Thread(new Runnable() { public void run() {
            JSONArray cats = null;
            // Reads only the "cats" array from this response, but caches the whole object under
            // "cats", so the fallback reads the same field from the cached copy.
            try { JSONObject d = Api.catalog(1, 1, null, null, null, null); cats = d.optJSONArray("cats"); Api.cachePut(MainActivity.this, "cats", d.toString()); }
            catch (Exception e) {
                String cached = Api.cacheGet(MainActivity.this, "cats");
                if (cached != null) try { cats = new JSONObject(cached).optJSONArray("cats"); } catch (Exception ex) {}
            }
            final JSONArray fCats = cats;
            runOnUiThread(new Runnable() { public void run() {
                // With neither network nor cache, the list is left without an adapter.
                if (fCats == null) return;
                catsList.setAdapter(new CatsAdapter(fCats));
            }});
        }}).start();
    }

    /**
     * Flattens the category array into display rows: all top-level categories first, in source
     * order, then the children of each listed row, appended after them.
     */
    private class CatsAdapter extends BaseAdapter {
        private final JSONArray rows = new JSONArray();
        private final JSONArray cats;
        CatsAdapter(JSONArray all) {
            cats = all;
            // A category counts as top-level when its "parent" string is empty; null entries are
            // skipped.
            for (int i = 0; i < cats.length(); i++) {
                JSONObject c = cats.optJSONObject(i); if (c == null) continue;
                if (c.optString("parent").length() == 0) rows.put(c);
            }
            // rows grows inside this loop and its length is re-read on each pass, so appended
            // children are visited too and their own children follow. For example A, B, A1 (parent
            // A) and B1 (parent B) give the rows A, B, A1, B1. A category whose parent slug
            // matches no listed row never shows.
            for (int i = 0; i < rows.length(); i++) {
                String slug = rows.optJSONObject(i).optString("slug");
                for (int k = 0; k < cats.length(); k++) {
                    JSONObject c = cats.optJSONObject(k); if (c == null) continue;
                    if (slug.equals(c.optString("parent"))) rows.put(c);
                }
            }
        }
        public int getCount() { return rows.length(); }
        public Object getItem(int i) { return rows.optJSONObject(i); }
        public long getItemId(int i) { return i; }
        /**
         * Every field of a reused row is set again here, so recycled views carry no text, size or
         * dot state from an earlier row.
         */
        public View getView(int i, View convert, ViewGroup p) {
            View v = convert != null ? convert : LayoutInflater.from(MainActivity.this).inflate(R.layout.row_cat, p, false);
            final JSONObject c = rows.optJSONObject(i); if (c == null) return v;
            // Subcategories get an arrow prefix, 13.5sp text instead of 15sp, and an INVISIBLE
            // dot, which keeps the dot's space so names stay aligned.
            boolean sub = c.optString("parent").length() > 0;
            TextView name = v.findViewById(R.id.name), level = v.findViewById(R.id.sub), count = v.findViewById(R.id.count);
            View dot = v.findViewById(R.id.dot);
            name.setText(sub ? "↳ " + c.optString("name") : c.optString("name"));
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, sub ? 13.5f : 15);
            level.setText(sub ? "قسم فرعي" : "قسم رئيسي");
            count.setText(c.optInt("count", 0) + " منتج");
            dot.setVisibility(sub ? View.INVISIBLE : View.VISIBLE);
            // A tap opens the catalog filtered by this category's slug, titled with its name.
            v.setOnClickListener(new View.OnClickListener() { public void onClick(View x) {
                String slug = c.optString("slug");
                openCatalog(null, slug, null, c.optString("name"));
            }});
            return v;
        }
    }

    // ========= السلة =========
    private void setupCart() {
        cartList = tabCart.findViewById(R.id.list_cart);
        cartTotal = tabCart.findViewById(R.id.cart_total);
        cartSaving = tabCart.findViewById(R.id.cart_saving);
        cartSummary = tabCart.findViewById(R.id.cart_summary);
        cartEmpty = tabCart.findViewById(R.id.cart_empty);
        tabCart.findViewById(R.id.btn_checkout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The cart is read again at tap time, so an empty cart shows a toast instead of
                // opening checkout.
                if (Store.cart(MainActivity.this).length() == 0) { Ui.toast(MainActivity.this, "السلة فاضية"); return; }
                Ui.open(MainActivity.this, CheckoutActivity.class);
            }
        });
    }

    /**
     * Builds a new adapter from Store on every call instead of changing the old one; the quantity
     * buttons rely on this to show fresh values after each change.
     */
    private void renderCart() {
        if (cartList == null) return;
        JSONArray cart = Store.cart(this);
        cartList.setAdapter(new CartAdapter(cart));
        cartTotal.setText(Ui.money(Store.cartTotal(this)));
        double sv = Store.cartSaving(this);
        // The saving line is blank unless the saving is greater than zero.
        cartSaving.setText(sv > 0 ? "بتوفر " + Ui.money(sv) : "");
        boolean empty = cart.length() == 0;
        // The empty message and the total/checkout summary are shown in turn, never both at once.
        cartEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        cartSummary.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private class CartAdapter extends BaseAdapter {
        private final JSONArray items;
        CartAdapter(JSONArray it) { items = it; }
        public int getCount() { return items.length(); }
        public Object getItem(int i) { return items.optJSONObject(i); }
        public long getItemId(int i) { return i; }
        public View getView(int i, View convert, ViewGroup p) {
            View v = convert != null ? convert : LayoutInflater.from(MainActivity.this).inflate(R.layout.row_cart, p, false);
            final JSONObject it = items.optJSONObject(i); if (it == null) return v;
            TextView name = v.findViewById(R.id.name), price = v.findViewById(R.id.price), qty = v.findViewById(R.id.qty);
            name.setText(it.optString("name"));
            // The line price is unit price times quantity, defaulting to 0 and 1; for example
            // price 150 with qty 3 shows money for 450.
            price.setText(Ui.money(it.optDouble("price", 0) * it.optInt("qty", 1)));
            qty.setText(String.valueOf(it.optInt("qty", 1)));
            Img.load(v.findViewById(R.id.img), it.optString("img"), Ui.dp(MainActivity.this, 70));
            final String id = it.optString("id");
            // Plus and minus use the qty read when the row was bound, then renderCart rebuilds the
            // list so the next tap sees the stored value. Minus from 1 passes 0; what that does is
            // left to Store.setQty.
            v.findViewById(R.id.plus).setOnClickListener(new View.OnClickListener() { public void onClick(View x) { Store.setQty(MainActivity.this, id, it.optInt("qty", 1) + 1); renderCart(); }});
            v.findViewById(R.id.minus).setOnClickListener(new View.OnClickListener() { public void onClick(View x) { Store.setQty(MainActivity.this, id, it.optInt("qty", 1) - 1); renderCart(); }});
            v.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() { public void onClick(View x) { Store.remove(MainActivity.this, id); renderCart(); }});
            v.setOnClickListener(new View.OnClickListener() { public void onClick(View x) { openProduct(it); }});
            return v;
        }
    }

    // ========= طلباتي =========
    private void setupOrders() {
        ordersList = tabOrders.findViewById(R.id.list_orders);
        ordersEmpty = tabOrders.findViewById(R.id.orders_empty);
    }

    /**
     * Rebuilds the orders list from Store and shows the empty message when there are none.
     */
    private void renderOrders() {
        if (ordersList == null) return;
        JSONArray ords = Store.orders(this);
        ordersList.setAdapter(new OrdersAdapter(ords));
        ordersEmpty.setVisibility(ords.length() == 0 ? View.VISIBLE : View.GONE);
    }

    private class OrdersAdapter extends BaseAdapter {
        private final JSONArray items;
        OrdersAdapter(JSONArray it) { items = it; }
        public int getCount() { return items.length(); }
        public Object getItem(int i) { return items.optJSONObject(i); }
        public long getItemId(int i) { return i; }
        /**
         * Each order row shows the code, status, a one-line item summary, the total with the "gov"
         * field, and a button that sends the order text by email.
         */
        public View getView(int i, View convert, ViewGroup p) {
            View v = convert != null ? convert : LayoutInflater.from(MainActivity.this).inflate(R.layout.row_order, p, false);
            final JSONObject o = items.optJSONObject(i); if (o == null) return v;
            ((TextView) v.findViewById(R.id.code)).setText("طلب " + o.optString("code"));
            ((TextView) v.findViewById(R.id.status)).setText(o.optString("status"));
            JSONArray its = o.optJSONArray("items"); StringBuilder sb = new StringBuilder();
            // Items are joined with a dot separator as name ×qty, with qty defaulting to 1; for
            // example two items, Tea with qty 2 and Cup with no qty, give "Tea ×2 · Cup ×1". Null
            // entries are skipped, and no separator is added before the first item.
            if (its != null) for (int k = 0; k < its.length(); k++) { JSONObject it = its.optJSONObject(k); if (it != null) { if (sb.length() > 0) sb.append(" · "); sb.append(it.optString("name")).append(" ×").append(it.optInt("qty", 1)); } }
            ((TextView) v.findViewById(R.id.items)).setText(sb.toString());
            ((TextView) v.findViewById(R.id.total)).setText(Ui.money(o.optDouble("total", 0)) + " · " + o.optString("gov"));
            TextView act = v.findViewById(R.id.act);
            // The prepared "body" field of the order is captured and sent unchanged as the email
            // text.
            final String body = o.optString("body");
            act.setText("إرسال للمتجر");
            act.setOnClickListener(new View.OnClickListener() { public void onClick(View x) { sendOrderEmail(o.optString("code"), body); }});
            return v;
        }
    }

    // إرسال الطلب للمتجر عبر الإيميل
    private void sendOrderEmail(String code, String body) {
        // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email, with the
        // order code in the subject.
        try {
            Intent in = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:orders@shop.example"));
            in.putExtra(Intent.EXTRA_SUBJECT, "طلب " + code + " — ثروة");
            in.putExtra(Intent.EXTRA_TEXT, body);
            startActivity(Intent.createChooser(in, "إرسال الطلب للمتجر"));
        } catch (Exception e) {
            Ui.toast(this, "مفيش تطبيق إيميل على الجهاز");
        }
    }

    // ========= حسابي =========
    private void setupMe() {
        // Kept in a field so onResume can refresh the count after the user changes favourites
        // elsewhere.
        favsCount = tabMe.findViewById(R.id.favs_count);
        tabMe.findViewById(R.id.row_favs).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { openFavs(); }});
        // Order tracking, the marketers page, terms and privacy all open in WebActivity with a
        // fixed URL and title.
        tabMe.findViewById(R.id.row_track).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { openWeb("https://shop.example/cart/", "تتبع طلبي"); }});
        tabMe.findViewById(R.id.row_chat).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { Ui.open(MainActivity.this, ChatActivity.class); }});
        tabMe.findViewById(R.id.row_marketers).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { openWeb("https://shop.example/marketers/", "برنامج المسوّقين"); }});
        // Shares a fixed plain-text message through the system chooser.
        tabMe.findViewById(R.id.row_share).setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            Intent in = new Intent(Intent.ACTION_SEND); in.setType("text/plain");
            in.putExtra(Intent.EXTRA_TEXT, "جرّب تطبيق ثروة — عروض مختارة والدفع عند الاستلام:\nhttps://shop.example");
            startActivity(Intent.createChooser(in, "شارك التطبيق"));
        }});
        tabMe.findViewById(R.id.row_terms).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { openWeb("https://shop.example/terms/", "الشروط وسياسة الطلب"); }});
        tabMe.findViewById(R.id.row_privacy).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { openWeb("https://shop.example/privacy/", "سياسة الخصوصية"); }});
        tabMe.findViewById(R.id.row_contact).setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            // Same email pattern as sendOrderEmail, but with a subject only and no body.
            try { Intent in = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:orders@shop.example")); in.putExtra(Intent.EXTRA_SUBJECT, "استفسار من تطبيق ثروة"); startActivity(Intent.createChooser(in, "مراسلة ثروة")); } catch (Exception e) { Ui.toast(MainActivity.this, "مفيش تطبيق إيميل"); }
        }});
        tabMe.findViewById(R.id.row_about).setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            new android.app.AlertDialog.Builder(MainActivity.this).setTitle("عن التطبيق")
              .setMessage("تطبيق ثروة — واجهة المتجر الرسمية.\n\nالتصفح والأقسام والبحث والسلة والمفضلة كلها داخل التطبيق، والطلب بيتم من المتاجر الشريكة مع تأكيد بالتليفون والدفع عند الاستلام.\n\nالإصدار 1.0")
              .setPositiveButton("تمام", null).show();
        }});
        // الإشعارات
        Switch sw = tabMe.findViewById(R.id.sw_notify);
        // The notification preference lives in the private "brisavio_store" prefs under "notify" and
        // defaults to true.
        final SharedPreferences pf = getSharedPreferences("brisavio_store", MODE_PRIVATE);
        // The saved state is applied before the listener is attached, so opening the screen
        // neither fires the listener nor reschedules offers.
        boolean on = pf.getBoolean("notify", true); sw.setChecked(on);
        // Each toggle saves the new state, then schedules or cancels offer notifications through
        // App and confirms with a toast.
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton b, boolean checked) {
                pf.edit().putBoolean("notify", checked).apply();
                if (checked) { App.scheduleOffers(MainActivity.this); Ui.toast(MainActivity.this, "هنبعتلك عروض اليوم"); }
                else { App.cancelOffers(MainActivity.this); Ui.toast(MainActivity.this, "الإشعارات اتوقفت"); }
            }
        });
    }

    // ========= مساعدات تنقّل =========
    private void openProduct(JSONObject p) {
        // Only the product id is passed; the product screen gets everything else from that id.
        Intent i = new Intent(this, ProductActivity.class);
        i.putExtra("id", p.optString("id"));
        startActivity(i);
    }
    /**
     * Null arguments are left out of the intent, so CatalogActivity sees them as absent rather
     * than as empty strings; the title is always set.
     */
    private void openCatalog(String q, String cat, String sec, String title) {
        Intent i = new Intent(this, CatalogActivity.class);
        if (q != null) i.putExtra("q", q);
        if (cat != null) i.putExtra("cat", cat);
        if (sec != null) i.putExtra("sec", sec);
        i.putExtra("title", title);
        startActivity(i);
    }
    /**
     * Reuses CatalogActivity with a "favs" flag in place of query or category extras.
     */
    private void openFavs() {
        Intent i = new Intent(this, CatalogActivity.class);
        i.putExtra("favs", true); i.putExtra("title", "المفضلة");
        startActivity(i);
    }
    /**
     * Hands a URL and screen title to WebActivity.
     */
    private void openWeb(String url, String title) {
        Intent i = new Intent(this, WebActivity.class);
        i.putExtra("url", url); i.putExtra("title", title);
        startActivity(i);
    }
}
