/*
 * Tests Receiver.callAPI against ApiStandIn. It checks how a reply's code and content decide
 * whether a notification is posted. It checks which bodies make a beacon call report true to its
 * listener. It also checks the SDK headers sent with each call, including the optional token and
 * connector. Each test waits with TestHost.await, because Volley replies arrive on the main
 * looper.
 */
package com.garvotia.sdk.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.garvotia.sdk.TestHost;
import com.garvotia.sdk.manager.GarvotiaParameters;
import com.garvotia.sdk.stub.ApiStandIn;
import com.sun.net.httpserver.Headers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

    @Test
    public void contentGivenAsAJsonStringIsNotifiedAndOtherCodesAreNot() throws Exception {
        Application app = TestHost.start();
        try (ApiStandIn api = new ApiStandIn()) {
            // Here content is itself a JSON string rather than an object, and callAPI must still
            // read title, message and url from it.
            api.reply("s1", "{\"code\":\"200\",\"content\":\"{\\\"title\\\":\\\"As string\\\",\\\"message\\\":\\\"m\\\",\\\"url\\\":\\\"https://a/s\\\"}\"}");
            // Code 500 carries a full content object but must not be notified.
            api.reply("s2", "{\"code\":\"500\",\"content\":{\"title\":\"Refused\",\"message\":\"m\",\"url\":\"https://a/r\"}}");
            Receiver.callAPI(app, GarvotiaParameters.TYPE.WIFI, Constant.HOST_API + "/wifi/s1");
            Receiver.callAPI(app, GarvotiaParameters.TYPE.WIFI, Constant.HOST_API + "/wifi/s2");
            // Waiting for both requests, not just for one notification, ensures that the 500 reply
            // has also been handled before only "As string" is asserted.
            TestHost.await(() -> api.received.size() == 2 && TestHost.notifications(app).size() == 1);
            assertEquals("[As string]", TestHost.titles(app));
        }
    }

    @Test
    public void aBeaconCallTellsItsOwnerTrueForCodes200203204AndAnEmptyBody() throws Exception {
        Application app = TestHost.start();
        List<String> told = new ArrayList<>();
        try (ApiStandIn api = new ApiStandIn()) {
            for (String code : new String[] {"200", "203", "204", "500", ""}) {
                // The empty code gives an empty body, which ApiStandIn sends with no content at
                // all.
                api.reply("b" + code, code.isEmpty() ? "" : "{\"code\":\"" + code + "\",\"content\":"
                        + "{\"title\":\"Beacon\",\"message\":\"m\",\"url\":\"https://a/b\"}}");
                // Each id is "b" plus its code, for example "b203", so every reply is told apart
                // by its own path.
                Receiver.callAPI(app, GarvotiaParameters.TYPE.BEACON, Constant.HOST_API + "/beacon/b" + code,
                        Receiver.errorListener, result -> told.add(code + "=" + result));
            }
            // Five requests are made but only four answers are expected. The 500 reply calls the
            // listener with nothing in this run.
            TestHost.await(() -> api.received.size() == 5 && told.size() == 4);
            // Natural string order puts "=true" last, because '=' sorts after '2'.
            told.sort(null);
            assertEquals("[200=true, 203=true, 204=true, =true]", told.toString());
        }
    }

    @Test
    public void theSdkHeadersArriveAndTokenAndConnectorOnlyWhenSet() throws Exception {
        Application app = TestHost.start();
        // ANDROID_ID is what the SDK sends as the udid header, so fixing it here makes the value
        // checkable.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "udid-1");
        try (ApiStandIn api = new ApiStandIn()) {
            Receiver.callAPI(app, GarvotiaParameters.TYPE.WIFI, Constant.HOST_API + "/wifi/h1");
            TestHost.await(() -> api.received.size() == 1);
            // The token and connector are set only after the first request has arrived, so that
            // request shows them absent and the second shows them present.
            GarvotiaParameters.setTokenPush("token-1");
            GarvotiaParameters.setIdConnector("connector-1");
            Receiver.callAPI(app, GarvotiaParameters.TYPE.WIFI, Constant.HOST_API + "/wifi/h2");
            TestHost.await(() -> api.received.size() == 2);

            Headers first = api.received.get(0).headers;
            assertEquals("app-id", first.getFirst("x-garvotia-id"));
            assertEquals("app-key", first.getFirst("x-garvotia-key"));
            assertEquals("udid-1", first.getFirst("x-garvotia-udid"));
            assertEquals(Build.MANUFACTURER + " " + Build.MODEL, first.getFirst("x-garvotia-modele"));
            assertEquals(Build.VERSION.RELEASE, first.getFirst("x-garvotia-version"));
            assertEquals("android", first.getFirst("x-garvotia-os"));
            assertNull(first.getFirst("x-garvotia-tokenpush"));
            assertNull(first.getFirst("x-garvotia-idconnect"));
            Headers second = api.received.get(1).headers;
            assertEquals("token-1", second.getFirst("x-garvotia-tokenpush"));
            assertEquals("connector-1", second.getFirst("x-garvotia-idconnect"));
        }
    }
}
