/*
 * Runs a support chat screen: the user types a question, it is appended to the conversation, and a
 * worker thread sends the recent history to Api.chat and swaps the reply into a placeholder row.
 * The msgs list is the shared state: the adapter renders it row by row, and both the UI thread and
 * the worker read it. The screen opens with a fixed bot greeting. Send stays disabled until the
 * reply or a fallback message arrives, so only one request runs at a time.
 */
package com.brisavio.store;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** Customer-facing Brisavio support bot. */
public class ChatActivity extends Activity {
    /**
     * Each entry is a two-element array of role and text, in display order. The role is "user" or
     * "bot", and ChatAdapter renders rows straight from this list.
     */
    private final ArrayList<String[]> msgs = new ArrayList<String[]>(); // [role,text]
    private ListView list;
    private ChatAdapter adapter;
    private EditText input;
    private Button send;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_chat);
        list = findViewById(R.id.list);
        input = findViewById(R.id.input);
        send = findViewById(R.id.send);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { finish(); }
        });
        adapter = new ChatAdapter();
        list.setAdapter(adapter);
        add("bot", "أهلًا بيك في ثروة. اسألني عن أي منتج أو سعره، أو عن الشحن والإرجاع، أو عن برنامج المسوّقين.");
        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { sendMessage(); }
        });
    }

    /**
     * Appends a row, refreshes the list and scrolls to the newest row. It touches views, so it
     * must run on the UI thread.
     */
    private void add(String role, String text) {
        msgs.add(new String[]{role, text});
        adapter.notifyDataSetChanged();
        list.setSelection(msgs.size() - 1);
    }

    private void sendMessage() {
        final String text = input.getText().toString().trim();
        // Input that is empty or only whitespace is ignored and nothing is sent.
        if (text.length() == 0) return;
        input.setText("");
        add("user", text);
        // Disabling send before adding the placeholder keeps a second request from starting while
        // this one is pending.
        send.setEnabled(false);
        add("bot", "…");
        // Index of the "…" placeholder row, which the reply later overwrites in place.
        final int thinking = msgs.size() - 1;
        new Thread(new Runnable() { public void run() {
            String answer = null;
            try {
                JSONArray mm = new JSONArray();
                // Sends at most the last eight real messages. The loop stops before size-1, so the
                // placeholder is excluded. Example: size 12 gives from 3, indices 3 to 10, which
                // is eight messages. On the first send, size is 3, so from is 0 and the greeting
                // plus the user's text are sent.
                int from = Math.max(0, msgs.size() - 9);
                for (int i = from; i < msgs.size() - 1; i++) {
                    JSONObject o = new JSONObject();
                    // Every non-user role, including the opening greeting, is sent as "assistant".
                    o.put("role", "user".equals(msgs.get(i)[0]) ? "user" : "assistant");
                    o.put("content", msgs.get(i)[1]);
                    mm.put(o);
                }
                answer = Api.chat(mm).optString("answer", "");
            } catch (Exception e) { answer = null; }
            // A thrown exception, a null answer or an empty answer all fall back to the same fixed
            // apology text.
            final String fa = (answer == null || answer.length() == 0)
                    ? "معلش، الاتصال اتقطع. جرّب تاني." : answer;
            runOnUiThread(new Runnable() { public void run() {
                // Replaces the placeholder rather than appending, so the conversation has no
                // leftover "…" row. Send is re-enabled only here.
                msgs.set(thinking, new String[]{"bot", fa});
                adapter.notifyDataSetChanged();
                list.setSelection(msgs.size() - 1);
                send.setEnabled(true);
            }});
        }}).start();
    }

    private class ChatAdapter extends BaseAdapter {
        public int getCount() { return msgs.size(); }
        public Object getItem(int i) { return msgs.get(i); }
        public long getItemId(int i) { return i; }
        /**
         * Builds a new row view on every call. User rows get navy bubbles with white text; bot
         * rows get white bubbles with ink text.
         */
        public View getView(int i, View convert, ViewGroup parent) {
            String[] m = msgs.get(i);
            boolean me = "user".equals(m[0]);
            LinearLayout wrap = new LinearLayout(ChatActivity.this);
            // Because the row is laid out right-to-left, START puts user bubbles on the right and
            // END puts bot bubbles on the left.
            wrap.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            wrap.setPadding(0, Ui.dp(ChatActivity.this, 4), 0, Ui.dp(ChatActivity.this, 4));
            wrap.setGravity(me ? Gravity.START : Gravity.END);
            TextView t = Ui.tv(ChatActivity.this, m[1], 13.5f, me ? Color.WHITE : Ui.color(ChatActivity.this, R.color.ink), false);
            t.setPadding(Ui.dp(ChatActivity.this, 12), Ui.dp(ChatActivity.this, 9), Ui.dp(ChatActivity.this, 12), Ui.dp(ChatActivity.this, 9));
            t.setBackground(Ui.pill(me ? Ui.color(ChatActivity.this, R.color.navy) : Color.WHITE, 14, ChatActivity.this));
            t.setLineSpacing(Ui.dp(ChatActivity.this, 2), 1f);
            // Caps a bubble at 82% of the screen width so long messages wrap instead of spanning
            // the row.
            int max = (int) (getResources().getDisplayMetrics().widthPixels * 0.82);
            wrap.addView(t, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            t.setMaxWidth(max);
            return wrap;
        }
    }
}
