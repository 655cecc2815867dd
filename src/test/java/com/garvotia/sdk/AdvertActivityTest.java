/*
 * Drives AdvertActivity under Robolectric. It starts the activity with a url extra and checks that
 * the WebView loaded that URL. It then feeds progress values through the shadowed WebChromeClient
 * to check when the progress bar hides. Finally it clicks the close image and checks which
 * activity is started, and how.
 */
package com.garvotia.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertActivityTest {

    @Test
    public void showsTheUrlHidesProgressAtTheEndAndCloseRestartsTheHostApp() {
        Application app = TestHost.start();
        ComponentName launcher = TestHost.addLauncher(app, "com.example.host.MainActivity");
        Intent intent = new Intent(app, AdvertActivity.class).putExtra("url", "https://example.com/offer");
        AdvertActivity activity = Robolectric.buildActivity(AdvertActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("https://example.com/offer", shadowOf(webView).getLastLoadedUrl());
        View progressBar = activity.findViewById(R.id.progressBar);
        // At 99 the bar must stay visible, and at 100 it must be gone, so the two calls pin the
        // hiding threshold from both sides.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 99);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progressBar.getVisibility());

        activity.findViewById(R.id.imageView).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // It must equal the component registered by addLauncher, which can be reached only through
        // the MAIN/LAUNCHER filter added to the shadow package manager.
        assertEquals(launcher, started.getComponent());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
    }
}
