/*
 * Receives geofencing events from Google Play services location and turns each one into SDK work.
 * An event carrying an error is translated into a readable message and rebroadcast locally under
 * ACTION_GEOFENCES_ERROR. Otherwise each triggering geofence is reported to the Garvotia API with
 * its request id and an enter or exit state. Debug logging is gated by
 * GarvotiaParameters.isDebugMod.
 */
package com.garvotia.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvotia.sdk.manager.GarvotiaParameters;
import com.garvotia.sdk.tool.Receiver;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

public class GeofenceReceiver extends BroadcastReceiver {

    static String TAG = "DEV";
    Context context;
    GeofencingEvent geofencingEvent;
    Intent broadcastIntent = new Intent();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored in a field so the helper methods and the API calls below can reach it.
        this.context = context;

        if (GarvotiaParameters.isDebugMod())
            Log.d("DEV", "In receiver");

        // Both outcomes share this category; only the action set afterwards differs.
        broadcastIntent.addCategory("com.garvotia.sdk.CATEGORY_LOCATION_SERVICES");


        geofencingEvent = GeofencingEvent.fromIntent(intent);


        if (geofencingEvent.hasError()) {
            handleError(intent);
        } else {
            handleEnterExit(intent);
        }

    }

    private void handleError(Intent intent) {
        int errorCode = geofencingEvent.getErrorCode();
        String errorMessage = LocationServiceErrorMessages.getErrorString(context, errorCode);

        if (GarvotiaParameters.isDebugMod())
            Log.e("DEV", "transition ? " + errorMessage);
        broadcastIntent.setAction("com.garvotia.sdk.ACTION_GEOFENCES_ERROR")
                       .putExtra("com.garvotia.sdk.EXTRA_GEOFENCE_STATUS", errorMessage);
        // Sent through LocalBroadcastManager, so only receivers registered inside this app's
        // process get the error.
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    private void handleEnterExit(Intent intent) {
        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        // Any transition other than enter is reported as exit
        String transition = (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ? "enter" : "exit");

        for(final Geofence geofence : geofencingEvent.getTriggeringGeofences()) {

            if (GarvotiaParameters.isDebugMod())
                Log.i(TAG, "Got " + transition + " geofencing on id #" + geofence.getRequestId() + ".");
            // The request id becomes the last path segment and the transition becomes the state
            // query value, with one call per triggering geofence.
            String url = "https://api.garvotia.com/v2/app/geofencing/" + geofence.getRequestId()+ "?state=" + transition;

            Receiver.callAPI(context, GarvotiaParameters.TYPE.GEOFENCE, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (GarvotiaParameters.isDebugMod())
                        Log.e(TAG, "Call API error : " + error.toString());
                    geofencingEvent.getTriggeringGeofences().remove(geofence);
                }
            });

        }
    }


}
