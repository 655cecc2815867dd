/*
 * Tests GeofenceReceiver in two ways. First, error intents must turn into local broadcasts that
 * carry a status text. Second, enter and exit transitions must make one API call per geofence
 * against ApiStandIn. Ids the API answers with 404 must be dropped from the receiver's triggering
 * list. TestHost.start must run first in each test so that the SDK's static settings and meta-data
 * are fresh.
 */
package com.garvotia.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.garvotia.sdk.stub.ApiStandIn;
import com.google.android.gms.location.Geofence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeofenceReceiverTest {

    /**
     * Collects every error broadcast caught by sendError, in arrival order, so that index 0
     * belongs to the first code sent.
     */
    private final List<Intent> errors = new ArrayList<>();

    /**
     * Registers a listener for the error action and category, calls onReceive directly, and then
     * idles the main looper. LocalBroadcastManager delivers through a main-thread Handler, so
     * nothing arrives before that idle. Unregistering afterwards keeps a second call from being
     * caught twice.
     */
    private void sendError(Application app, int code) {
        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                errors.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter("com.garvotia.sdk.ACTION_GEOFENCES_ERROR");
        filter.addCategory("com.garvotia.sdk.CATEGORY_LOCATION_SERVICES");
        LocalBroadcastManager.getInstance(app).registerReceiver(listener, filter);
        new GeofenceReceiver().onReceive(app, new Intent().putExtra("gms_error_code", code));
        shadowOf(Looper.getMainLooper()).idle();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(listener);
    }

    @Test
    public void anErrorEventBroadcastsTheTextForItsCode() {
        Application app = TestHost.start();
        // The assertions below expect code 7 to map to the connection_error_network string, and
        // code 12, which has no specific text, to fall back to connection_error_unknown.
        sendError(app, 7);
        sendError(app, 12);
        assertEquals(app.getString(R.string.connection_error_network),
                errors.get(0).getStringExtra("com.garvotia.sdk.EXTRA_GEOFENCE_STATUS"));
        assertEquals(app.getString(R.string.connection_error_unknown),
                errors.get(1).getStringExtra("com.garvotia.sdk.EXTRA_GEOFENCE_STATUS"));
    }

    @Test
    public void enterAndExitCallTheApiOncePerGeofenceAndARefusedOneIsDropped() throws Exception {
        Application app = TestHost.start();
        try (ApiStandIn api = new ApiStandIn()) {
            api.reply("g1", "{\"code\":\"200\",\"content\":{\"title\":\"Shop 1\",\"message\":\"m\",\"url\":\"https://a/1\"}}");
            api.reply("g2", "{\"code\":\"200\",\"content\":{\"title\":\"Shop 2\",\"message\":\"m\",\"url\":\"https://a/2\"}}");

            // One event with two ids must cause two API calls and two notifications, one per reply
            // body.
            new GeofenceReceiver().onReceive(app, TestHost.geofenceEvent(Geofence.GEOFENCE_TRANSITION_ENTER, "g1", "g2"));
            TestHost.await(() -> TestHost.notifications(app).size() == 2);
            // titles sorts its result, so the order in which the two replies arrive does not
            // matter.
            assertEquals("[Shop 1, Shop 2]", TestHost.titles(app));

            // A fresh receiver is used so that its geofencingEvent field holds only this exit
            // event.
            GeofenceReceiver receiver = new GeofenceReceiver();
            receiver.onReceive(app, TestHost.geofenceEvent(Geofence.GEOFENCE_TRANSITION_EXIT, "g1", "unknown"));
            // "unknown" has no reply, so ApiStandIn answers 404. The receiver then removes that
            // geofence, and the list shrinks from 2 to 1, which is what the wait polls for.
            TestHost.await(() -> receiver.geofencingEvent.getTriggeringGeofences().size() == 1);
            assertEquals("g1", receiver.geofencingEvent.getTriggeringGeofences().get(0).getRequestId());
            // requests() sorts the entries, so all four calls from both events can be compared in
            // one string. The state query follows the transition type of each event.
            assertEquals("[/v2/app/geofencing/g1?state=enter, /v2/app/geofencing/g1?state=exit, "
                    + "/v2/app/geofencing/g2?state=enter, /v2/app/geofencing/unknown?state=exit]", api.requests());
        }
    }
}
