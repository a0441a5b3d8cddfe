/*
 * Loads product images off the UI thread. Each ImageView is tagged with the URL it waits for, so a
 * recycled row only shows the image it asked for last. Decoded bitmaps are kept in a memory cache
 * sized to an eighth of the app's heap.
 */
package com.brisavio.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Image loader with a memory cache. */
public class Img {
    private static LruCache<String, Bitmap> cache;
    private static ExecutorService pool;
    private static Handler main;

    public static void init(Context ctx) {
        if (cache != null) return;
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override protected int sizeOf(String k, Bitmap b) { return b.getByteCount(); }
        };
        pool = Executors.newFixedThreadPool(3);
        main = new Handler(Looper.getMainLooper());
    }

    public static void load(final ImageView iv, String path, final int size) {
        final String url = Api.imgUrl(path);
        iv.setTag(url);
        iv.setImageDrawable(null);
        if (url == null) return;
        Bitmap hit = cache.get(url + "@" + size);
        if (hit != null) { iv.setImageBitmap(hit); return; }
        pool.execute(new Runnable() { public void run() {
            final Bitmap bm = fetch(url, size);
            if (bm == null) return;
            cache.put(url + "@" + size, bm);
            main.post(new Runnable() { public void run() {
                // The view may have been given another URL while this one loaded.
                if (url.equals(iv.getTag())) iv.setImageBitmap(bm);
            } });
        } });
    }

    /** Downloads the image and decodes it at the largest power-of-two step down that still covers size. */
    private static Bitmap fetch(String url, int size) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(12000); c.setReadTimeout(18000);
            c.setRequestProperty("user-agent", Api.UA);
            InputStream in = c.getInputStream();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] b = new byte[8192]; int n;
            while ((n = in.read(b)) > 0) bo.write(b, 0, n);
            in.close(); c.disconnect();
            byte[] data = bo.toByteArray();
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, o);
            o.inSampleSize = 1;
            while (o.outWidth / (o.inSampleSize * 2) >= size && o.outHeight / (o.inSampleSize * 2) >= size) o.inSampleSize *= 2;
            o.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, o);
        } catch (Exception e) { return null; }
    }
}
