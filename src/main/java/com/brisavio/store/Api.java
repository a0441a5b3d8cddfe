/*
 * Sends HTTP requests to the store site and returns raw response text, parsed as JSON by the
 * catalog, product and chat helpers. imgUrl turns image paths into absolute URLs on the same host.
 * A small file cache in the app cache directory holds response text under a caller-chosen key.
 */
package com.brisavio.store;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/** Talks to the store's site API. */
public class Api {
    public static final String BASE = System.getProperty("store.base", "https://store.example");
    public static final String SUPPORT_EMAIL = "support@store.example";
    public static final String UA = "BrisavioStore/1.0 (Android; +" + BASE + ")";

    /**
     * Copies the whole stream in 8 KB chunks and decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[8192]; int n;
        while ((n = in.read(b)) > 0) bo.write(b, 0, n);
        return new String(bo.toByteArray(), "UTF-8");
    }

    /** Generic JSON request. body != null → POST. */
    public static String http(String path, String method, String body) throws Exception {
        URL u = new URL(BASE + path);
        HttpURLConnection c = (HttpURLConnection) u.openConnection();
        c.setConnectTimeout(12000); c.setReadTimeout(18000);
        c.setRequestProperty("accept", "application/json");
        c.setRequestProperty("user-agent", UA);
        c.setInstanceFollowRedirects(true);
        // The request becomes a POST only because body is non-null; the method argument is not
        // applied, so a null body leaves the connection's default GET.
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("content-type", "application/json; charset=utf-8");
            OutputStream os = c.getOutputStream();
            os.write(body.getBytes("UTF-8")); os.flush(); os.close();
        }
        int code = c.getResponseCode();
        // For status 400 and above the error stream is read, so a server's error JSON reaches the
        // caller like a normal body.
        InputStream in = (code >= 400) ? c.getErrorStream() : c.getInputStream();
        String data;
        // The connection is let go even when reading the body fails.
        try { data = in == null ? "" : read(in); } finally { c.disconnect(); }
        // Only an error status with an empty body throws, for example "http 503"; an error with a
        // body is returned to the caller.
        if (code >= 400 && data.length() == 0) throw new Exception("http " + code);
        return data;
    }

    public static String q(String s) {
        try { return URLEncoder.encode(s, "UTF-8"); } catch (Exception e) { return ""; }
    }

    public static JSONObject catalog(int page, int per, String query, String cat, String sec, String sort) throws Exception {
        // Empty or null filters are left out, so page 2, per 24 and query "tea" gives
        // /api/catalog?page=2&per=24&q=tea.
        StringBuilder sb = new StringBuilder("/api/catalog?page=" + page + "&per=" + per);
        if (query != null && query.length() > 0) sb.append("&q=").append(q(query));
        if (cat != null && cat.length() > 0) sb.append("&cat=").append(q(cat));
        if (sec != null && sec.length() > 0) sb.append("&sec=").append(q(sec));
        if (sort != null && sort.length() > 0) sb.append("&sort=").append(q(sort));
        JSONObject j = new JSONObject(http(sb.toString(), "GET", null));
        // An error status with the server's error JSON has no product list; it fails like a lost
        // network, so callers keep their cached copy and fall back to it.
        if (!j.has("products")) throw new Exception("no catalog");
        return j;
    }

    public static JSONObject product(String id) throws Exception {
        return new JSONObject(http("/api/product?id=" + q(id), "GET", null));
    }

    public static JSONObject chat(JSONArray messages) throws Exception {
        JSONObject body = new JSONObject();
        body.put("messages", messages);
        return new JSONObject(http("/api/chat", "POST", body.toString()));
    }

    /** Resolve a relative/absolute image path to a loadable URL. */
    public static String imgUrl(String p) {
        // Paths starting with "http" also cover "https" and are returned unchanged; "img/a.png"
        // and "/img/a.png" both become BASE + "/img/a.png".
        if (p == null || p.length() == 0) return null;
        if (p.startsWith("http")) return p;
        if (p.startsWith("/")) return BASE + p;
        return BASE + "/" + p;
    }

    /* simple disk cache for catalog pages */
    public static void cachePut(Context ctx, String key, String data) {
        // Writes to api_<key>.json and replaces any earlier file; write errors are ignored.
        try { FileOutputStream fo = new FileOutputStream(new File(ctx.getCacheDir(), "api_" + key + ".json")); fo.write(data.getBytes("UTF-8")); fo.close(); } catch (Exception ignored) {}
    }
    public static String cacheGet(Context ctx, String key) {
        try {
            File f = new File(ctx.getCacheDir(), "api_" + key + ".json");
            // Returns null both for a missing file and for any read error.
            if (!f.exists()) return null;
            FileInputStream fi = new FileInputStream(f);
            String s = read(fi); fi.close(); return s;
        } catch (Exception e) { return null; }
    }
}
