/*
 * Feeds a list view from a flat JSONArray of products, with each row holding two product cards
 * laid out right to left. setData appends new products after the existing ones, and clear empties
 * the list. getCount and getView map list position n to products 2n and 2n+1. Tapping a card hands
 * that product's JSON object to the OnPick callback given to the constructor.
 */
package com.brisavio.store;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * محوّل شبكة منتجات (عمودين) يبني صفوفه بنفسه.
 * يحفظ المنتجات خام ويضيف الصفحات الجديدة بعد القديمة.
 */
public class ProductsAdapter extends BaseAdapter {

    /**
     * Receives the tapped product; when the callback given is null, taps do nothing.
     */
    public interface OnPick { void onPick(JSONObject product); }

    private final Context ctx;
    /**
     * Flat list of products, where row n shows entries 2n and 2n+1.
     */
    private final JSONArray items = new JSONArray();
    private final OnPick pick;

    public ProductsAdapter(Context c, OnPick p) { this.ctx = c; this.pick = p; }

    public void setData(JSONArray arr) {
        // Appends rather than replaces, and skips entries that are not JSON objects; to replace
        // the list, call clear first.
        for (int i = 0; i < arr.length(); i++) { JSONObject o = arr.optJSONObject(i); if (o != null) items.put(o); }
        notifyDataSetChanged();
    }
    /**
     * Removes entries from the end one at a time, so the same array object handed out by all()
     * stays in use.
     */
    public void clear() { while (items.length() > 0) items.remove(items.length() - 1); notifyDataSetChanged(); }
    public int count() { return items.length(); }
    /**
     * Returns the field itself, so changes made by callers show up in the list.
     */
    public JSONArray all() { return items; }

    /**
     * Rounds up: 5 products give (5 + 1) / 2 = 3 rows, with the last row half empty.
     */
    @Override public int getCount() { return (items.length() + 1) / 2; }
    /**
     * Returns only the first product of the row.
     */
    @Override public Object getItem(int position) { return items.optJSONObject(position * 2); }
    @Override public long getItemId(int position) { return position; }

    @Override public View getView(int position, View convert, ViewGroup parent) {
        LinearLayout row;
        // A recycled row already holds its two cards, so only a fresh row inflates them.
        if (convert instanceof LinearLayout) { row = (LinearLayout) convert; }
        else {
            row = new LinearLayout(ctx);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            row.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            for (int c = 0; c < 2; c++) {
                View card = LayoutInflater.from(ctx).inflate(R.layout.row_product, row, false);
                // Width 0 with weight 1 gives each card half of the row.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                card.setLayoutParams(lp);
                row.addView(card);
            }
        }
        for (int c = 0; c < 2; c++) {
            View card = row.getChildAt(c);
            int idx = position * 2 + c;
            // An index past the end gives null. The unused second card of an odd final row becomes
            // INVISIBLE rather than GONE, so the lone card keeps half the width.
            JSONObject p = items.optJSONObject(idx);
            if (p == null) { card.setVisibility(View.INVISIBLE); continue; }
            // Visibility must be reset here, because a recycled row may have hidden this card
            // earlier.
            card.setVisibility(View.VISIBLE);
            bind(card, p);
        }
        return row;
    }

    private void bind(View card, final JSONObject p) {
        TextView name = card.findViewById(R.id.name);
        TextView price = card.findViewById(R.id.price);
        TextView old = card.findViewById(R.id.old);
        TextView off = card.findViewById(R.id.off);
        ImageView img = card.findViewById(R.id.img);

        name.setText(p.optString("name"));
        double pr = p.optDouble("price", 0), ol = p.optDouble("old", 0);
        price.setText(Ui.money(pr));
        // Uses the same discount rule as the product screen: old 80 and price 60 give round(20 *
        // 100 / 80) = 25, shown as "خصم 25%".
        if (ol > pr) {
            old.setText(Ui.money(ol));
            old.setPaintFlags(old.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            int percent = (int) Math.round(((ol - pr) * 100.0) / ol);
            off.setText("خصم " + percent + "%"); off.setVisibility(View.VISIBLE);
        } else { old.setText(""); off.setVisibility(View.GONE); }

        // Loads the image at a size of 130dp converted to pixels.
        Img.load(img, p.optString("img"), Ui.dp(ctx, 130));

        // The listener is replaced on each bind, so a recycled card reports the product it now
        // shows.
        card.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { if (pick != null) pick.onPick(p); }
        });
    }
}
