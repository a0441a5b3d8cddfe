package com.brisavio.store;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The README's start command: the store-site stand-in, then the app as Android starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {
    @Test public void start() throws Exception {
        Site.start();
        final MainActivity a = MainActivityTest.launch();
        Site.until("home products", () -> MainActivityTest.home(a).count() > 0);
        for (int i = 0; i < MainActivityTest.home(a).count(); i++) {
            JSONObject p = MainActivityTest.home(a).all().getJSONObject(i);
            System.out.println(p.getString("name") + " — " + Ui.money(p.getDouble("price")));
        }
        Thread.sleep(500);
        Site.until("images", () -> true);
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("screen: target/screen.png");
    }
}
