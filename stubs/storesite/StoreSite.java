/*
 * Stand-in for the store's web site, which cannot be reached here: a small HTTP server on
 * 127.0.0.1 that answers the app's API (GET /api/catalog, GET /api/product, POST /api/chat) from
 * its own data file, site.json, and serves each /img/ path as a small solid-colour PNG.
 * The port comes from the store.base system property (the address Api uses), 8765 by default.
 */
package storesite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StoreSite {
    private static HttpServer server;
    private static Map<String, Object> data;

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        InputStream in = StoreSite.class.getResourceAsStream("site.json");
        data = asMap(Json.parse(new String(in.readAllBytes(), "UTF-8")));
        int port = URI.create(System.getProperty("store.base", "http://127.0.0.1:8765")).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port < 0 ? 8765 : port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", StoreSite::handle);
        server.start();
    }

    /** Takes the site down, so the app sees no network. */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/api/catalog")) send(ex, 200, Json.write(catalog(q)));
            else if (path.equals("/api/product")) send(ex, 200, Json.write(product(q.get("id"))));
            else if (path.equals("/api/chat") && ex.getRequestMethod().equals("POST")) {
                Object body;
                try { body = Json.parse(new String(ex.getRequestBody().readAllBytes(), "UTF-8")); }
                catch (RuntimeException bad) { send(ex, 400, "{\"error\":\"bad json\"}"); return; }
                send(ex, 200, Json.write(Map.of("answer", chat(body))));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) image(ex, path);
            else send(ex, 404, "{\"error\":\"not found\"}");
        } catch (Exception e) {
            try { send(ex, 500, "{\"error\":\"server\"}"); } catch (Exception ignored) {}
        }
    }

    private static Map<String, Object> catalog(Map<String, String> q) {
        List<Map<String, Object>> list = new ArrayList<>();
        String words = q.getOrDefault("q", "").toLowerCase().trim();
        Set<String> cats = q.containsKey("cat") ? withChildren(q.get("cat")) : null;
        String sec = q.get("sec");
        for (Object o : asList(data.get("products"))) {
            Map<String, Object> p = asMap(o);
            if (cats != null && !cats.contains(p.get("cat"))) continue;
            if (sec != null && !asList(p.get("sec")).contains(sec)) continue;
            String text = (p.get("name") + " " + p.get("desc") + " " + catName(p)).toLowerCase();
            boolean all = true;
            for (String w : words.split("\\s+")) if (!text.contains(w)) all = false;
            if (all) list.add(p);
        }
        String sort = q.getOrDefault("sort", "");
        Comparator<Map<String, Object>> byPrice = Comparator.comparingDouble(p -> (Double) p.get("price"));
        if (sort.equals("price_asc")) list.sort(byPrice);
        else if (sort.equals("price_desc")) list.sort(byPrice.reversed());
        else list.sort(Comparator.comparing((Map<String, Object> p) -> (String) p.get("added")).reversed());
        int per = Math.max(1, number(q.get("per"), 24)), page = Math.max(1, number(q.get("page"), 1));
        int pages = Math.max(1, (list.size() + per - 1) / per);
        List<Object> shown = new ArrayList<>();
        for (int i = (page - 1) * per; i < Math.min(list.size(), page * per); i++) shown.add(out(list.get(i)));
        List<Object> catsOut = new ArrayList<>();
        for (Object o : asList(data.get("cats"))) {
            Map<String, Object> c = new LinkedHashMap<>(asMap(o));
            Set<String> in = withChildren((String) c.get("slug"));
            int n = 0;
            for (Object p : asList(data.get("products"))) if (in.contains(asMap(p).get("cat"))) n++;
            c.put("count", n);
            catsOut.add(c);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("products", shown); r.put("total", list.size()); r.put("page", page); r.put("pages", pages); r.put("cats", catsOut);
        return r;
    }

    private static Map<String, Object> product(String id) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (Object o : asList(data.get("products"))) if (asMap(o).get("id").equals(id)) r.put("product", out(asMap(o)));
        r.put("delivery", data.get("delivery")); r.put("returns", data.get("returns"));
        List<Object> govs = new ArrayList<>();
        Map<String, Object> fees = new LinkedHashMap<>();
        for (Object g : asList(data.get("govs"))) { govs.add(asList(g).get(0)); fees.put((String) asList(g).get(0), asList(g).get(1)); }
        r.put("govs", govs); r.put("fees", fees);
        return r;
    }

    /** Answers the last user message: shipping, returns, marketers, else matching products. */
    private static String chat(Object body) {
        String text = "";
        for (Object m : asList(asMap(body).get("messages")))
            if ("user".equals(asMap(m).get("role"))) text = String.valueOf(asMap(m).get("content"));
        if (has(text, "شحن", "توصيل", "محافظ")) {
            double low = Double.MAX_VALUE, high = 0;
            for (Object g : asList(data.get("govs"))) { double f = (Double) asList(g).get(1); low = Math.min(low, f); high = Math.max(high, f); }
            return data.get("delivery") + " الشحن من " + (long) low + " لـ " + (long) high + " ج.م حسب المحافظة.";
        }
        if (has(text, "إرجاع", "ارجاع", "استرجاع", "استبدال", "رجع")) return (String) data.get("returns");
        if (has(text, "مسوق", "مسوّق", "تسويق", "عمولة")) return (String) data.get("marketers");
        StringBuilder found = new StringBuilder();
        for (Object o : asList(data.get("products"))) {
            Map<String, Object> p = asMap(o);
            String name = p.get("name") + " " + catName(p);
            boolean hit = false;
            for (String w : text.split("[\\s،؟?!.]+")) if (w.length() >= 3 && name.contains(w)) hit = true;
            if (hit) found.append(found.length() > 0 ? "، " : "").append(p.get("name")).append(" بـ ").append(money((Double) p.get("price")));
        }
        return found.length() > 0 ? "عندنا: " + found + "." : (String) data.get("unknown");
    }

    private static void image(HttpExchange ex, String path) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // One solid colour per path, so different products look different.
        int rgb = 0x404040 | (path.hashCode() & 0xBFBFBF);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        ex.getResponseHeaders().set("content-type", "image/png");
        ex.sendResponseHeaders(200, bo.size());
        ex.getResponseBody().write(bo.toByteArray());
        ex.close();
    }

    private static Map<String, Object> out(Map<String, Object> p) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : new String[]{"id", "name", "price", "old", "img", "cat", "inStock", "desc"}) r.put(k, p.get(k));
        r.put("catName", catName(p));
        return r;
    }

    private static String catName(Map<String, Object> p) {
        for (Object c : asList(data.get("cats"))) if (asMap(c).get("slug").equals(p.get("cat"))) return (String) asMap(c).get("name");
        return "";
    }

    /** The slug and every category below it. */
    private static Set<String> withChildren(String slug) {
        Set<String> s = new HashSet<>();
        s.add(slug);
        for (boolean grew = true; grew; ) {
            grew = false;
            for (Object c : asList(data.get("cats"))) if (s.contains(asMap(c).get("parent"))) grew |= s.add((String) asMap(c).get("slug"));
        }
        return s;
    }

    private static boolean has(String text, String... words) {
        for (String w : words) if (text.contains(w)) return true;
        return false;
    }

    private static String money(double d) { return (d == Math.rint(d) ? String.valueOf((long) d) : String.format("%.2f", d)) + " ج.م"; }

    private static int number(String s, int dflt) {
        try { return s == null ? dflt : Integer.parseInt(s); } catch (NumberFormatException e) { return dflt; }
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String json) throws Exception {
        byte[] b = json.getBytes("UTF-8");
        ex.getResponseHeaders().set("content-type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) { return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>(); }

    @SuppressWarnings("unchecked")
    private static List<Object> asList(Object o) { return o instanceof List ? (List<Object>) o : new ArrayList<>(); }
}
