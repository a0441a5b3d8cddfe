/*
 * Turns the stored cart into a cash-on-delivery order. It lists the items and subtotal, loads
 * governorates and their shipping fees on a worker thread, and updates shipping and total when a
 * governorate is picked. On confirm it validates the form and builds an Arabic text summary. It
 * saves the order and empties the cart, then offers to email the summary, copy it, or do nothing.
 * An empty cart closes the screen at once.
 */
package com.brisavio.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** Checkout: customer data + governorate → formatted Arabic order → email to store + save as "My Order". */
public class CheckoutActivity extends Activity {
    /**
     * govs and fees stay null until loadFees succeeds. fees maps a governorate name to its
     * shipping fee.
     */
    private JSONArray items, govs;
    private JSONObject fees;
    /**
     * Stays empty until a governorate is selected, and confirm refuses while it is empty.
     */
    private String gov = "";
    private double subtotal = 0, ship = 0;
    private TextView tItems, tShip, tTotal;
    private Spinner govSpinner;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_checkout);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { finish(); }});
        tItems = findViewById(R.id.t_items);
        tShip = findViewById(R.id.t_ship);
        tTotal = findViewById(R.id.t_total);
        govSpinner = findViewById(R.id.in_gov);

        items = Store.cart(this);
        // Returning here is required: loadFees reads item 0 and would fail on an empty cart.
        if (items.length() == 0) { finish(); return; }
        subtotal = Store.cartTotal(this);
        tItems.setText(Ui.money(subtotal));
        // The total starts equal to the subtotal because shipping is unknown until a governorate
        // is chosen.
        tTotal.setText(Ui.money(subtotal));

        // order summary lines
        LinearLayout box = findViewById(R.id.items);
        for (int i = 0; i < items.length(); i++) {
            JSONObject it = items.optJSONObject(i); if (it == null) continue;
            // One line per item with the line price = price × qty, where qty defaults to 1.
            // Example: price 150 and qty 2 show 300.
            TextView t = Ui.tv(this, "• " + it.optString("name") + " ×" + it.optInt("qty", 1) + "  —  " +
                    Ui.money(it.optDouble("price", 0) * it.optInt("qty", 1)), 12.5f, Ui.color(this, R.color.ink), false);
            t.setPadding(0, Ui.dp(this, 3), 0, Ui.dp(this, 3));
            box.addView(t);
        }

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { confirm(); }});
        loadFees();
    }

    // fetch governorates + fees using the first cart product as a hook
    private void loadFees() {
        // Governorates and fees come with the product response for the first cart item. If the
        // network call throws, the cached "p_" + id copy is used.
        final String firstId = items.optJSONObject(0).optString("id");
        new Thread(new Runnable() { public void run() {
            JSONObject d = null;
            try { d = Api.product(firstId); }
            catch (Exception e) { String c = Api.cacheGet(CheckoutActivity.this, "p_" + firstId);
                if (c != null) { try { d = new JSONObject(c); } catch (Exception ee) {} } }
            final JSONObject fd = d;
            runOnUiThread(new Runnable() { public void run() {
                // With neither network nor cache data, the spinner stays empty, gov stays "" and
                // confirm keeps refusing.
                if (fd == null) return;
                govs = fd.optJSONArray("govs"); fees = fd.optJSONObject("fees");
                fillGovs();
            }});
        }}).start();
    }

    private void fillGovs() {
        if (govs == null) return;
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < govs.length(); i++) {
            String g = govs.optString(i);
            // Label is name plus fee; the fee is cast to int, so 45.5 shows as 45. Missing fees
            // show 0.
            names.add(g + "  ·  " + (int) (fees != null ? fees.optDouble(g, 0) : 0) + " ج.م");
        }
        ArrayAdapter<String> ad = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
        ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        govSpinner.setAdapter(ad);
        govSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> p, View v, int pos, long id) {
                // Selection sets both gov and ship, which confirm later reads for the order and
                // its total.
                gov = govs.optString(pos);
                ship = fees != null ? fees.optDouble(gov, 0) : 0;
                tShip.setText(Ui.money(ship));
                tTotal.setText(Ui.money(subtotal + ship));
            }
            public void onNothingSelected(AdapterView<?> p) {}
        });
    }

    private void confirm() {
        String name = ((EditText) findViewById(R.id.in_name)).getText().toString().trim();
        String phone = ((EditText) findViewById(R.id.in_phone)).getText().toString().trim();
        String addr = ((EditText) findViewById(R.id.in_addr)).getText().toString().trim();
        String notes = ((EditText) findViewById(R.id.in_notes)).getText().toString().trim();

        if (name.length() < 2) { Ui.toast(this, "اكتب اسمك"); return; }
        // Only digits are counted, so "+20 10-1234" keeps 20101234, eight digits, and passes.
        if (phone.replaceAll("[^0-9]", "").length() < 8) { Ui.toast(this, "رقم الموبايل مش صحيح"); return; }
        if (gov.length() == 0) { Ui.toast(this, "اختار المحافظة"); return; }
        if (addr.length() < 5) { Ui.toast(this, "اكتب العنوان بالتفصيل"); return; }

        // total uses the fee of the currently selected governorate, 0 if the fee map lacks it.
        String code = Store.newOrderCode();
        double total = subtotal + ship;

        // ── formatted Arabic order message ──
        StringBuilder body = new StringBuilder();
        body.append("طلب جديد من تطبيق ثروة\n");
        body.append("كود الطلب: ").append(code).append("\n");
        body.append("الاسم: ").append(name).append("\n");
        body.append("الموبايل: ").append(phone).append("\n");
        body.append("المحافظة: ").append(gov).append("\n");
        body.append("العنوان: ").append(addr).append("\n");
        if (notes.length() > 0) body.append("ملاحظات: ").append(notes).append("\n");
        body.append("\nالمنتجات:\n");
        // Compact item lines for the saved order, separate from the text body.
        JSONArray its = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject it = items.optJSONObject(i); if (it == null) continue;
            int q = it.optInt("qty", 1); double pr = it.optDouble("price", 0);
            body.append("- ").append(it.optString("name")).append(" ×").append(q)
                .append(" = ").append(Ui.money(q * pr)).append("\n");
            // An item whose JSON line fails to build is left out of the saved items but still
            // appears in the text body.
            try { JSONObject line = new JSONObject(); line.put("name", it.optString("name")); line.put("qty", q); line.put("price", pr); its.put(line); } catch (Exception ignored) {}
        }
        body.append("\nإجمالي المنتجات: ").append(Ui.money(subtotal)).append("\n");
        body.append("الشحن: ").append(Ui.money(ship)).append("\n");
        body.append("المطلوب عند الاستلام: ").append(Ui.money(total)).append("\n");

        // save as a pending order
        try {
            // The order is saved before any sending. Its status marks it as waiting to be sent,
            // and body keeps the full text so it can be resent later.
            JSONObject order = new JSONObject();
            order.put("code", code); order.put("ts", System.currentTimeMillis());
            order.put("name", name); order.put("phone", phone); order.put("gov", gov);
            order.put("addr", addr); order.put("notes", notes); order.put("items", its);
            order.put("total", total); order.put("status", "بانتظار الإرسال");
            order.put("body", body.toString());
            Store.addOrder(this, order);
            // The cart is emptied only after addOrder returns. If either call throws, the user
            // sees a toast and no dialog appears.
            Store.saveCart(this, new JSONArray()); // empty the cart
        } catch (Exception e) { Ui.toast(this, "حصلت مشكلة، جرّب تاني"); return; }

        // Final copy so the anonymous dialog listeners can capture it.
        final String fbody = body.toString();
        new AlertDialog.Builder(this)
            .setTitle("تم تسجيل الطلب " + code)
            .setMessage("الطلب محفوظ في «طلباتي» على تليفونك. ابعت بياناته للمتجر دلوقتي (إيميل)، والمتجر هيكلمك على " + phone + " لتأكيد الطلب قبل الشحن. الدفع كاش عند الاستلام.")
            .setPositiveButton("إرسال للمتجر", new DialogInterface.OnClickListener() {
                // Every button closes checkout, because the order is already stored.
                public void onClick(DialogInterface d, int w) { sendEmail(fbody); finish(); }
            })
            .setNeutralButton("نسخ البيانات", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int w) { copy(fbody); finish(); }
            })
            .setNegativeButton("بعدين", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int w) { finish(); }
            })
            .show();
    }

    private void sendEmail(String body) {
        try {
            // ACTION_SENDTO with a mailto URI targets email apps. If starting the chooser throws,
            // the summary is copied to the clipboard instead.
            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:orders@store.example"));
            i.putExtra(Intent.EXTRA_SUBJECT, "طلب جديد من التطبيق — ثروة");
            i.putExtra(Intent.EXTRA_TEXT, body);
            startActivity(Intent.createChooser(i, "إرسال الطلب"));
        } catch (Exception e) { copy(body); }
    }

    private void copy(String body) {
        try {
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (cm != null) cm.setPrimaryClip(ClipData.newPlainText("طلب ثروة", body));
            // The toast still shows when the clipboard service is null, and any exception is
            // swallowed without feedback.
            Ui.toast(this, "اتنسخ — الصقه في أي رسالة للمتجر");
        } catch (Exception e) {}
    }
}
