/*
 * Tests WifiReceiver with a shadowed scan of three networks. Only scan results matching a network
 * added with addWifi, by SSID or by BSSID, lead to an API call. Each call carries a distance
 * computed from the result's level and frequency, and each reply is then notified.
 */
package com.garvotia.sdk.tool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.garvotia.sdk.TestHost;
import com.garvotia.sdk.WifiObject;
import com.garvotia.sdk.manager.GarvotiaParameters;
import com.garvotia.sdk.stub.ApiStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WifiReceiverTest {

    /**
     * Builds a ScanResult on 2437 MHz, so the level alone varies the computed distance.
     */
    private static ScanResult network(String ssid, String bssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.level = level;
        result.frequency = 2437;
        return result;
    }

    @Test
    public void eachKnownNetworkInAScanCallsTheApiWithItsDistance() throws Exception {
        Application app = TestHost.start();
        // w1 has only an SSID and matches "Shop". w2 has only a BSSID and matches "Other" even
        // though that network's SSID differs. "Cafe" matches neither and causes no call.
        GarvotiaParameters.addWifi(new WifiObject("w1", "Shop", null));
        GarvotiaParameters.addWifi(new WifiObject("w2", null, "aa:bb:cc:dd:ee:ff"));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(network("Shop", "11:11:11:11:11:11", -60),
                network("Other", "aa:bb:cc:dd:ee:ff", -70), network("Cafe", "22:22:22:22:22:22", -50)));
        try (ApiStandIn api = new ApiStandIn()) {
            api.reply("w1", "{\"code\":\"200\",\"content\":{\"title\":\"Shop\",\"message\":\"m\",\"url\":\"https://a/w1\"}}");
            api.reply("w2", "{\"code\":\"200\",\"content\":{\"title\":\"Other\",\"message\":\"m\",\"url\":\"https://a/w2\"}}");

            app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            TestHost.await(() -> TestHost.notifications(app).size() == 2);

            WifiReceiver receiver = new WifiReceiver();
            // -60 dBm at 2437 MHz must give about 9.8 m, within 0.05.
            assertEquals(9.8, receiver.calculateDistance(-60, 2437), 0.05);
            // Building the expected query from calculateDistance itself makes the double's string
            // form match exactly.
            assertEquals("[/v2/app/wifi/w1?distance=" + receiver.calculateDistance(-60, 2437)
                    + ", /v2/app/wifi/w2?distance=" + receiver.calculateDistance(-70, 2437) + "]", api.requests());
            assertEquals("[Other, Shop]", TestHost.titles(app));
        }
    }
}
