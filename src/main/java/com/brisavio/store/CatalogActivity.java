/*
 * Lists store products in a paged, scrollable list. Search text, category, section and sort come
 * from the launching intent and the screen controls. Each change calls load, which fetches on a
 * background thread and applies results on the UI thread. Scrolling near the end asks for the next
 * page. In favourites mode, search, sort and paging are switched off and items come from Store
 * instead of the API. A loading flag keeps scrolling from starting a second fetch; a new search,
 * sort or filter starts at once and the running fetch's result is dropped. When the network
 * fails, the first page is served from the cached copy.
 */
package com.brisavio.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatalogActivity extends Activity {
    private ListView list;
    private ProductsAdapter adapter;
    private ProgressBar progress;
    private TextView count, sortNew, sortCheap, sortExp;
    private EditText input;

    /**
     * Empty strings mean "no filter" and are left out of the request. An empty sort means the
     * default order.
     */
    private String q = "", cat = "", sec = "", sort = "";
    private boolean favsOnly = false;
    /**
     * page is the last page applied and pages is the server's page count; together they decide
     * whether scrolling fetches more.
     */
    private int page = 0, pages = 1;
    private boolean loading = false;
    /** Counts loads, so only the latest one applies its result. */
    private int generation = 0;
    private final Handler handler = new Handler();
    /**
     * The delayed search task, kept so the next keystroke can cancel it.
     */
    private Runnable pending;

    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(R.layout.activity_catalog);

        Intent in = getIntent();
        // Missing extras become empty strings, so the string work in load never sees null.
        q = in.getStringExtra("q") == null ? "" : in.getStringExtra("q");
        cat = in.getStringExtra("cat") == null ? "" : in.getStringExtra("cat");
        sec = in.getStringExtra("sec") == null ? "" : in.getStringExtra("sec");
        favsOnly = in.getBooleanExtra("favs", false);
        String title = in.getStringExtra("title");
        if (title == null) title = "كل المنتجات";
        ((TextView) findViewById(R.id.title)).setText(title);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() { public void onClick(View v) { finish(); } });

        progress = findViewById(R.id.progress);
        count = findViewById(R.id.count);
        list = findViewById(R.id.list);

        adapter = new ProductsAdapter(this, new ProductsAdapter.OnPick() {
            public void onPick(JSONObject p) {
                Intent i = new Intent(CatalogActivity.this, ProductActivity.class);
                i.putExtra("id", p.optString("id"));
                startActivity(i);
            }
        });
        list.setAdapter(adapter);

        input = findViewById(R.id.q);
        // Favourites hide the parent rows of the search box and of the sort pills.
        if (favsOnly) {
            ((View) input.getParent()).setVisibility(View.GONE);
            ((View) findViewById(R.id.sort_new).getParent()).setVisibility(View.GONE);
            input.setText("");
        } else {
            input.setText(q);
            input.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
                public void onTextChanged(CharSequence s, int a, int b, int c) {}
                public void afterTextChanged(Editable s) {
                    // Each keystroke cancels the previous task, so a search runs only after typing
                    // pauses for 450 ms.
                    if (pending != null) handler.removeCallbacks(pending);
                    pending = new Runnable() { public void run() { q = input.getText().toString().trim(); load(1, true); } };
                    handler.postDelayed(pending, 450);
                }
            });
            input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The keyboard search key applies the trimmed text at once, without waiting
                    // for the pause.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) { q = input.getText().toString().trim(); load(1, true); return true; }
                    return false;
                }
            });
        }

        sortNew = findViewById(R.id.sort_new);
        sortCheap = findViewById(R.id.sort_cheap);
        sortExp = findViewById(R.id.sort_exp);
        View.OnClickListener sc = new View.OnClickListener() {
            public void onClick(View v) {
                // Newest clears sort, cheapest sends price_asc, and any other pill sends
                // price_desc; each change restarts from page 1.
                if (v.getId() == R.id.sort_new) sort = "";
                else if (v.getId() == R.id.sort_cheap) sort = "price_asc";
                else sort = "price_desc";
                paintSort();
                load(1, true);
            }
        };
        sortNew.setOnClickListener(sc); sortCheap.setOnClickListener(sc); sortExp.setOnClickListener(sc);
        paintSort();

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (favsOnly) return;
                // No request is made while one is running or once the last page has been reached.
                if (loading || page >= pages) return;
                // The next page loads within 3 rows of the end. With 24 rows, first 15 and 6
                // visible, 21 ≥ 21 fires the load.
                if (total > 0 && first + visible >= total - 3) load(page + 1, false);
            }
        });

        load(1, true);
    }

    private void paintSort() {
        int on = R.drawable.bg_pill_navy, off = R.drawable.bg_pill_soft;
        int whiteFg = Ui.color(this, R.color.white), inkFg = Ui.color(this, R.color.ink);
        sortNew.setBackgroundResource(sort.length() == 0 ? on : off);
        sortNew.setTextColor(sort.length() == 0 ? whiteFg : inkFg);
        sortCheap.setBackgroundResource("price_asc".equals(sort) ? on : off);
        sortCheap.setTextColor("price_asc".equals(sort) ? whiteFg : inkFg);
        sortExp.setBackgroundResource("price_desc".equals(sort) ? on : off);
        sortExp.setTextColor("price_desc".equals(sort) ? whiteFg : inkFg);
    }

    private void load(final int pageToLoad, final boolean reset) {
        // Only a next-page call made while a fetch runs is dropped; a reset supersedes the fetch.
        if (loading && !reset) return;
        loading = true;
        final int mine = ++generation;
        // The filters are taken now, so a later change reaches neither this fetch nor its cache
        // key, and the key keeps each filter apart.
        final String fq = q, fcat = cat, fsec = sec, fsort = sort;
        final String key = "cat_" + new JSONArray().put(fq).put(fcat).put(fsec).put(fsort).toString().hashCode();
        // A reset shows the spinner and empties the list on the UI thread before the fetch starts.
        if (reset) { progress.setVisibility(View.VISIBLE); adapter.clear(); }
        new Thread(new Runnable() {
            public void run() {
                JSONArray arr = null; int total = 0; int newPage = pageToLoad; int newPages = 1;
                if (favsOnly) {
                    // Favourites arrive in one batch; page and pages stay 1, so scrolling never
                    // asks for more.
                    arr = Store.favs(CatalogActivity.this); total = arr.length();
                } else {
                    try {
                        JSONObject j = Api.catalog(pageToLoad, 24, fq, fcat, fsec, fsort);
                        arr = j.optJSONArray("products"); total = j.optInt("total", 0);
                        newPage = j.optInt("page", pageToLoad); newPages = j.optInt("pages", 1);
                        // Only successful first pages are cached, keyed by the hash of the filter
                        // strings and sort.
                        if (pageToLoad == 1) Api.cachePut(CatalogActivity.this, key, j.toString());
                    } catch (Exception e) {
                        // When the fetch fails, only page 1 falls back to the cache. newPage and
                        // newPages stay 1 in that case, so paging stops.
                        if (pageToLoad == 1) {
                            String cached = Api.cacheGet(CatalogActivity.this, key);
                            if (cached != null) { try { JSONObject j = new JSONObject(cached); arr = j.optJSONArray("products"); total = j.optInt("total", 0); } catch (Exception ignore) {} }
                        }
                    }
                }
                // Final copies let the UI-thread runnable read the results gathered on the worker
                // thread.
                final JSONArray fa = arr; final int ft = total; final int fp = newPage; final int fpages = newPages;
                runOnUiThread(new Runnable() { public void run() {
                    // A load superseded by a later one leaves the list and the flag to that one.
                    if (mine != generation) return;
                    // The loading flag is cleared before the null check, so a failed load can be
                    // retried.
                    loading = false; progress.setVisibility(View.GONE);
                    // arr stays null only when both the network and the cache gave nothing.
                    if (fa == null) { Ui.toast(CatalogActivity.this, "مش قادر أجيب المنتجات — جرّب تاني"); return; }
                    adapter.setData(fa); page = fp; pages = fpages;
                    // The count shows the server total, not the number of rows on screen.
                    count.setText(favsOnly ? (ft + " منتج في المفضلة") : (ft + " منتج"));
                }});
            }
        }).start();
    }
}
