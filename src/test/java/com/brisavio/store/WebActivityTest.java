package com.brisavio.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test public void opensTheUrlUnderItsTitleAndBackCloses() {
        Intent i = new Intent().putExtra("url", "https://shop.example/terms/").putExtra("title", "الشروط");
        ActivityController<WebActivity> c = Robolectric.buildActivity(WebActivity.class, i).setup();
        WebActivity a = c.get();
        assertEquals("الشروط", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals("https://shop.example/terms/", shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadedUrl());
        a.findViewById(R.id.btn_back).performClick();
        assertTrue(a.isFinishing());
    }
}
