/*
 * Keeps the cart, the favourites and locally placed orders as JSON arrays, stored as strings under
 * "cart", "favs" and "orders" in one private SharedPreferences file. Each call reads the whole
 * array, changes it in memory and writes it back with apply, so nothing is kept in memory between
 * calls. A stored value that fails to parse reads as an empty array. Cart and favourite entries
 * are matched by their "id" string, and orders by "code".
 */
package com.brisavio.store;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

// ====================== تخزين محلي ======================

/** السلة / المفضلة / الطلبات. */
public class Store {

    /**
     * Every key lives in this one preferences file, opened private to the app.
     */
    private static SharedPreferences sp(Context c) {
        return c.getSharedPreferences("brisavio_store", Context.MODE_PRIVATE);
    }

    // ----- السلة -----
    public static JSONArray cart(Context c) {
        // A missing key defaults to "[]", and unparseable data gives an empty cart instead of
        // throwing.
        try { return new JSONArray(sp(c).getString("cart", "[]")); } catch (Exception e) { return new JSONArray(); }
    }
    /**
     * apply writes to disk in the background, while later reads in the same process see the new
     * value at once.
     */
    public static void saveCart(Context c, JSONArray a) { sp(c).edit().putString("cart", a.toString()).apply(); }

    public static void addToCart(Context c, JSONObject p, int qty) {
        // optString gives "" when there is no id, so all products without an id share one cart
        // line.
        JSONArray cart = cart(c); String id = p.optString("id");
        boolean found = false;
        for (int i = 0; i < cart.length(); i++) {
            JSONObject it = cart.optJSONObject(i);
            // Adds to the existing quantity, treating an item saved without qty as 1. For example,
            // a stored 2 plus 3 gives 5. The loop doesn't stop at the first match, so every line
            // with this id is increased.
            if (it != null && id.equals(it.optString("id"))) { try { it.put("qty", it.optInt("qty", 1) + qty); } catch (Exception e) {} found = true; }
        }
        if (!found) {
            try {
                // Saves a copy of the product's fields, with catName stored under "cat".
                JSONObject it = new JSONObject();
                it.put("id", id);
                it.put("name", p.optString("name"));
                it.put("price", p.optDouble("price", 0));
                it.put("old", p.optDouble("old", 0));
                it.put("img", p.optString("img"));
                it.put("cat", p.optString("catName"));
                it.put("qty", qty);
                cart.put(it);
            } catch (Exception e) {}
        }
        saveCart(c, cart);
    }
    public static void setQty(Context c, String id, int qty) {
        // Rebuilds the cart into a new array, dropping null entries, and also dropping the
        // matching item when qty is 0 or less. An unknown id changes nothing, but the cart is
        // still rewritten.
        JSONArray cart = cart(c); JSONArray out = new JSONArray();
        for (int i = 0; i < cart.length(); i++) {
            JSONObject it = cart.optJSONObject(i);
            if (it == null) continue;
            if (id.equals(it.optString("id"))) { if (qty <= 0) continue; try { it.put("qty", qty); } catch (Exception e) {} }
            out.put(it);
        }
        saveCart(c, out);
    }
    /**
     * Removal is setQty with a quantity of 0.
     */
    public static void remove(Context c, String id) { setQty(c, id, 0); }
    public static double cartTotal(Context c) {
        double t = 0; JSONArray cart = cart(c);
        // Sums price × qty, so 2 × 150 + 1 × 40 = 340.
        for (int i = 0; i < cart.length(); i++) { JSONObject it = cart.optJSONObject(i); if (it != null) t += it.optDouble("price", 0) * it.optInt("qty", 1); }
        return t;
    }
    public static double cartSaving(Context c) {
        double s = 0; JSONArray cart = cart(c);
        for (int i = 0; i < cart.length(); i++) { JSONObject it = cart.optJSONObject(i); if (it == null) continue;
            double old = it.optDouble("old", 0), pr = it.optDouble("price", 0);
            // Only items whose old price is above the current price count: old 200, price 150 and
            // qty 2 give 100.
            if (old > pr) s += (old - pr) * it.optInt("qty", 1); }
        return s;
    }
    public static int cartCount(Context c) {
        int n = 0; JSONArray cart = cart(c);
        // Counts units rather than lines, so one line with qty 3 counts as 3.
        for (int i = 0; i < cart.length(); i++) { JSONObject it = cart.optJSONObject(i); if (it != null) n += it.optInt("qty", 1); }
        return n;
    }

    // ----- المفضلة -----
    public static JSONArray favs(Context c) { try { return new JSONArray(sp(c).getString("favs", "[]")); } catch (Exception e) { return new JSONArray(); } }
    public static boolean isFav(Context c, String id) {
        JSONArray f = favs(c);
        for (int i = 0; i < f.length(); i++) { JSONObject it = f.optJSONObject(i); if (it != null && id.equals(it.optString("id"))) return true; }
        return false;
    }
    /** يُرجع true لو أضاف، false لو شال. */
    public static boolean toggleFav(Context c, JSONObject p) {
        // Copies every favourite except this product into out, while had records whether the
        // product was present.
        JSONArray f = favs(c); JSONArray out = new JSONArray(); String id = p.optString("id");
        boolean had = false;
        for (int i = 0; i < f.length(); i++) {
            JSONObject it = f.optJSONObject(i); if (it == null) continue;
            if (id.equals(it.optString("id"))) had = true; else out.put(it);
        }
        // When the product was absent, it is appended with the same fields the cart saves, minus
        // qty.
        if (!had) {
            try { JSONObject it = new JSONObject();
                it.put("id", id); it.put("name", p.optString("name"));
                it.put("price", p.optDouble("price", 0)); it.put("old", p.optDouble("old", 0));
                it.put("img", p.optString("img")); it.put("cat", p.optString("catName"));
                out.put(it);
            } catch (Exception e) {}
        }
        sp(c).edit().putString("favs", out.toString()).apply();
        return !had;
    }

    // ----- الطلبات (محلية) -----
    public static JSONArray orders(Context c) { try { return new JSONArray(sp(c).getString("orders", "[]")); } catch (Exception e) { return new JSONArray(); } }
    /**
     * The current time in milliseconds, written in base 36, upper-cased and prefixed with "TH-";
     * two calls in the same millisecond give the same code.
     */
    public static String newOrderCode() { return "TH-" + Long.toString(System.currentTimeMillis(), 36).toUpperCase(); }
    public static void addOrder(Context c, JSONObject o) {
        // The new order goes first and the existing ones follow, so the list reads newest first.
        JSONArray a = orders(c); JSONArray out = new JSONArray(); out.put(o);
        for (int i = 0; i < a.length(); i++) { JSONObject it = a.optJSONObject(i); if (it != null) out.put(it); }
        sp(c).edit().putString("orders", out.toString()).apply();
    }
    public static void setOrderStatus(Context c, String code, String status) {
        JSONArray a = orders(c);
        for (int i = 0; i < a.length(); i++) { JSONObject it = a.optJSONObject(i);
            // Updates every order with this code; when none match, the list is still rewritten
            // unchanged.
            if (it != null && code.equals(it.optString("code"))) { try { it.put("status", status); } catch (Exception e) {} } }
        sp(c).edit().putString("orders", a.toString()).apply();
    }
}
