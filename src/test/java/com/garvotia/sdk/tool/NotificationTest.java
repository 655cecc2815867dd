/*
 * Tests Notification.send. In the background state set by TestHost.start, it posts a notification
 * whose PendingIntent opens AdvertActivity, or the custom activity, with a url extra. After
 * onStart it opens that activity at once and posts nothing. For a host whose activity filters VIEW
 * intents for the URL's host, that activity is started instead.
 */
package com.garvotia.sdk.tool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.garvotia.sdk.AdvertActivity;
import com.garvotia.sdk.TestHost;
import com.garvotia.sdk.manager.GarvotiaParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * A minimal activity used as the custom target. It is public and static so the SDK can build
     * an intent for it by class.
     */
    public static class CustomActivity extends Activity {
    }

    @Test
    public void inTheBackgroundItPostsANotificationThatOpensTheUrl() {
        Application app = TestHost.start();
        Notification.send("Title", "Text", "https://example.com/a", app);
        // Applies only to notifications sent afterwards; the first one still targets
        // AdvertActivity.
        GarvotiaParameters.setCustomActivity(CustomActivity.class);
        Notification.send("Custom", "Text", "https://example.com/b", app);

        List<android.app.Notification> posted = TestHost.notifications(app);
        assertEquals(2, posted.size());
        android.app.Notification first = posted.get(0);
        assertEquals("Title", first.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("Text", first.extras.getString(android.app.Notification.EXTRA_TEXT));
        // The small icon is the one set by setNotifIconL in TestHost.start.
        assertEquals(android.R.drawable.ic_dialog_info, first.getSmallIcon().getResId());
        Intent opens = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(AdvertActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("https://example.com/a", opens.getStringExtra("url"));
        Intent custom = shadowOf(posted.get(1).contentIntent).getSavedIntent();
        assertEquals(CustomActivity.class.getName(), custom.getComponent().getClassName());
    }

    @Test
    public void inTheForegroundTheActivityOpensAtOnce() {
        Application app = TestHost.start();
        // Marks the host as in the foreground. send now starts the activity directly instead of
        // posting.
        GarvotiaParameters.onStart();
        Notification.send("Title", "Text", "https://example.com/a", app);

        assertEquals(0, TestHost.notifications(app).size());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AdvertActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.com/a", started.getStringExtra("url"));

        // A host that targets a current SDK, with its own activity for the URL, sent from a service.
        app.getApplicationInfo().targetSdkVersion = 34;
        ComponentName inApp = new ComponentName(app.getPackageName(), CustomActivity.class.getName());
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        filter.addDataAuthority("shop.example.com", null);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(inApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(inApp, filter);
        Notification.send("Title", "Text", "https://shop.example.com/offer", app);
        // The URL's scheme and host match the filter, so the in-app component is the one started.
        assertEquals(inApp, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
