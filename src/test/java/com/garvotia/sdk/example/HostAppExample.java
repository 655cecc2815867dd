/*
 * Runs the SDK end to end as a host app would. It configures the SDK, registers one geofence reply
 * and one Wi-Fi reply in ApiStandIn, and triggers both through real broadcasts. It waits for the
 * two notifications, then opens one and closes the resulting AdvertActivity. Each step prints what
 * the SDK did.
 */
package com.garvotia.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.webkit.WebView;

import com.garvotia.sdk.AdvertActivity;
import com.garvotia.sdk.GeofenceReceiver;
import com.garvotia.sdk.R;
import com.garvotia.sdk.TestHost;
import com.garvotia.sdk.WifiObject;
import com.garvotia.sdk.manager.GarvotiaParameters;
import com.garvotia.sdk.stub.ApiStandIn;
import com.google.android.gms.location.Geofence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * A host app that embeds the SDK, run under Robolectric against the API stand-in in stubs/:
 * mvn -B -q test -Dtest=HostAppExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {

    @Test
    public void run() throws Exception {
        // 1. The host app's setup: API id and key in its meta-data, Constant.init, icons, a Wi-Fi
        // network to watch, and its launcher activity.
        Application app = TestHost.start();
        // TestHost.start already sets this icon; it is repeated here as a host would write it.
        GarvotiaParameters.setNotifIconL(android.R.drawable.ic_dialog_info);
        GarvotiaParameters.setNotifColorL(0xFF1565C0);
        // With a null BSSID, this network is matched by its SSID, as WifiReceiverTest shows for
        // w1.
        GarvotiaParameters.addWifi(new WifiObject("wifi-7", "Garvotia Shop", null));
        TestHost.addLauncher(app, "com.example.host.MainActivity");

        // 2. The API stand-in, with content for one geofence and for that Wi-Fi network.
        try (ApiStandIn api = new ApiStandIn()) {
            api.reply("store-42", "{\"code\":\"200\",\"content\":{\"title\":\"Welcome to the store\","
                    + "\"message\":\"10% off today\",\"url\":\"https://example.com/offers/42\"}}");
            api.reply("wifi-7", "{\"code\":\"200\",\"content\":{\"title\":\"Free Wi-Fi nearby\","
                    + "\"message\":\"Join Garvotia Shop\",\"url\":\"https://example.com/wifi/7\"}}");

            // 3. Play Services reports entering the geofence; Android reports a Wi-Fi scan.
            app.sendBroadcast(TestHost.geofenceEvent(Geofence.GEOFENCE_TRANSITION_ENTER, "store-42")
                    .setClass(app, GeofenceReceiver.class));
            ScanResult shop = new ScanResult();
            shop.SSID = "Garvotia Shop";
            shop.BSSID = "aa:bb:cc:dd:ee:ff";
            shop.level = -60;
            shop.frequency = 2437;
            // The SSID equals the one given to addWifi, so WifiReceiver calls the API for "wifi-7"
            // with a distance derived from level -60 at 2437 MHz.
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(shop));
            app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            // Waits for one notification from the geofence reply and one from the Wi-Fi reply. The
            // SDK is in the background after TestHost.start, so both are posted instead of opening
            // activities.
            TestHost.await(() -> TestHost.notifications(app).size() == 2);
            System.out.println("API asked: " + api.requests());
            for (Notification notification : TestHost.notifications(app)) {
                System.out.println("Notification: " + notification.extras.getString(Notification.EXTRA_TITLE) + " | "
                        + notification.extras.getString(Notification.EXTRA_TEXT) + " | "
                        + shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("url"));
            }
        }

        // 4. The user taps the first notification, then closes the page.
        TestHost.notifications(app).get(0).contentIntent.send();
        // Sending an activity PendingIntent under Robolectric records the intent on the
        // application shadow; the activity is not created.
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The recorded intent, including its url extra, is handed to a real AdvertActivity so its
        // WebView and close image can be exercised.
        AdvertActivity page = Robolectric.buildActivity(AdvertActivity.class, opened).setup().get();
        System.out.println("AdvertActivity shows: " + shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        page.findViewById(R.id.imageView).performClick();
        // This prints the launcher registered by addLauncher, because closing the page restarts
        // the host's launcher.
        System.out.println("Close started: " + shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
