/*
 * Shows one product whose id arrives as the "id" intent extra, fetching its details on a
 * background thread and filling the screen once they arrive. onCreate wires the buttons and then
 * calls load, which asks Api.product for the data and stores the response in the Api cache under
 * "p_" plus the id. If that request throws, load falls back to the cached copy, and bind then runs
 * on the UI thread. The product field stays null until bind finds a product, and the add,
 * favourite and share buttons do nothing until then. Cart and favourite changes go through Store,
 * and paintFav recolours the heart from Store's saved favourites.
 */
package com.brisavio.store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/** شاشة المنتج: صورة + تفاصيل + إضافة للسلة + مفضلة + مشاركة + دفع عبر الموقع. */
public class ProductActivity extends Activity {

    /**
     * Read from the "id" extra and may be null when the extra is absent, a case paintFav guards
     * against.
     */
    private String productId;
    /**
     * The "product" object inside the loaded response, and null until bind finds one.
     */
    private JSONObject product;
    /**
     * Quantity chosen with the plus and minus buttons, kept between 1 and 20, and passed to
     * Store.addToCart.
     */
    private int qty = 1;
    private TextView qtyTv, priceTv, oldTv, badgeTv, nameTv;
    private ImageView favBtn;

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_product);
        productId = getIntent().getStringExtra("id");

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { finish(); } });

        qtyTv = findViewById(R.id.qty);
        priceTv = findViewById(R.id.price);
        oldTv = findViewById(R.id.old);
        badgeTv = findViewById(R.id.badge);
        nameTv = findViewById(R.id.name);
        favBtn = findViewById(R.id.btn_fav);
        // Colours the heart before any data loads, so a product already saved as a favourite shows
        // gold straight away.
        paintFav();

        // Caps the quantity at 20: a tap at 20 leaves it at 20 and only rewrites the same text.
        findViewById(R.id.qty_plus).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { if (qty < 20) qty++; qtyTv.setText(String.valueOf(qty)); } });
        // Floor of 1, so this screen never sends zero or a negative amount to the cart.
        findViewById(R.id.qty_minus).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { if (qty > 1) qty--; qtyTv.setText(String.valueOf(qty)); } });

        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignores taps that come before bind has run, or after bind found no product.
                if (product == null) return;
                Store.addToCart(ProductActivity.this, product, qty);
                Ui.toast(ProductActivity.this, "اتضاف للسلة (" + qty + ")");
            }
        });
        favBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (product == null) return;
                // toggleFav returns true when it added the product, and that choice picks the
                // message; paintFav then rereads Store so the colour matches what was saved.
                boolean now = Store.toggleFav(ProductActivity.this, product);
                paintFav();
                Ui.toast(ProductActivity.this, now ? "اتضاف للمفضلة" : "اتشال من المفضلة");
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (product == null) return;
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                // The price falls back to 0 when the field is missing or is not a number.
                i.putExtra(Intent.EXTRA_TEXT, product.optString("name") + " — " + Ui.money(product.optDouble("price", 0))
                        + "\nhttps://shop.example/product/?id=" + productId);
                startActivity(Intent.createChooser(i, "شارك المنتج"));
            }
        });
        findViewById(R.id.btn_store).setOnClickListener(new View.OnClickListener() {
            // Unlike the other buttons, this one doesn't wait for product, since only productId
            // goes into the page address.
            public void onClick(View v) { // إتمام الشراء على الموقع
                Intent i = new Intent(ProductActivity.this, WebActivity.class);
                i.putExtra("url", "https://shop.example/product/?id=" + productId);
                i.putExtra("title", "إتمام الشراء");
                startActivity(i);
            }
        });

        load();
    }

    private void paintFav() {
        // A null id counts as not a favourite, so Store.isFav is never asked about null.
        boolean fav = productId != null && Store.isFav(this, productId);
        favBtn.setColorFilter(Ui.color(this, fav ? R.color.gold : R.color.white));
    }

    private void load() {
        new Thread(new Runnable() { public void run() {
            JSONObject res = null;
            // On success the response is cached under "p_" plus the id before it is used. If this
            // throws, the last cached copy is parsed instead, and a cached entry that fails to
            // parse leaves res null.
            try { res = Api.product(productId); Api.cachePut(ProductActivity.this, "p_" + productId, res.toString()); }
            catch (Exception e) { String c = Api.cacheGet(ProductActivity.this, "p_" + productId);
                if (c != null) try { res = new JSONObject(c); } catch (Exception x) {} }
            // Copied into a final local so the UI-thread Runnable can capture it.
            final JSONObject result = res;
            runOnUiThread(new Runnable() { public void run() {
                // Reached when neither the network nor the cache gave any data.
                if (result == null) { Ui.toast(ProductActivity.this, "مش قادر أجيب تفاصيل المنتج"); return; }
                bind(result); } });
        } }).start();
    }

    private void bind(JSONObject res) {
        // The response wraps the product under "product", next to screen-wide fields such as
        // delivery, returns, govs and fees.
        product = res.optJSONObject("product");
        if (product == null) { Ui.toast(this, "المنتج مش متاح"); return; }
        nameTv.setText(product.optString("name"));
        ((TextView) findViewById(R.id.title)).setText(product.optString("name"));
        ((TextView) findViewById(R.id.cat)).setText(product.optString("catName"));
        // A missing price or old price reads as 0, so a product without an old price never shows a
        // discount.
        double p = product.optDouble("price", 0), o = product.optDouble("old", 0);
        priceTv.setText(Ui.money(p));
        // The discount shows only when old exceeds price, with percent = round((old - price) * 100
        // / old). For example, old 250 and price 200 give 50 * 100 / 250 = 20, shown as "خصم 20%".
        if (o > p) { oldTv.setText(Ui.money(o)); oldTv.setPaintFlags(oldTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                     badgeTv.setText("خصم " + (int) Math.round(((o - p) * 100.0) / o) + "%"); badgeTv.setVisibility(View.VISIBLE); }
        else { oldTv.setText(""); badgeTv.setVisibility(View.GONE); }
        ((TextView) findViewById(R.id.instock)).setText("in".equals(product.optString("inStock")) ? "متوفر" : "غير متوفر");
        ((TextView) findViewById(R.id.desc)).setText(product.optString("desc"));
        // Loads the image at a size of 300dp converted to pixels.
        Img.load(findViewById(R.id.img), product.optString("img"), Ui.dp(this, 300));
        ((TextView) findViewById(R.id.delivery)).setText(res.optString("delivery"));
        ((TextView) findViewById(R.id.returns)).setText(res.optString("returns"));
        paintFav();

        // شبكة المحافظات ورسومها
        LinearLayout fees = findViewById(R.id.fees);
        // Clearing first means a second bind rebuilds the grid instead of adding rows after the
        // old ones.
        fees.removeAllViews();
        // govs gives the governorate names in display order, and fees maps each name to its fee.
        JSONArray govs = res.optJSONArray("govs");
        JSONObject ff = res.optJSONObject("fees");
        if (govs != null && ff != null) {
            LinearLayout row = null;
            for (int i = 0; i < govs.length(); i++) {
                String g = govs.optString(i);
                // Two cells per row: each even index starts a new right-to-left row. So govs [A,
                // B, C] gives rows [A, B] and [C], and a lone last cell takes the full width.
                if (i % 2 == 0) { row = new LinearLayout(this); row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setLayoutDirection(View.LAYOUT_DIRECTION_RTL); fees.addView(row); }
                // A name with no fee shows 0, and the int cast drops the fraction, so 35.9 shows
                // as 35.
                TextView cell = Ui.tv(this, g + " · " + (int) ff.optDouble(g, 0) + " ج.م", 11, Ui.color(this, R.color.muted), false);
                cell.setPadding(0, Ui.dp(this, 3), Ui.dp(this, 8), Ui.dp(this, 3));
                // Width 0 with weight 1 splits the row evenly between its cells.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                if (row != null) row.addView(cell, lp);
            }
        }
    }
}
