/*
 * Shared setup for the SDK tests. start prepares meta-data, Constant and the static
 * GarvotiaParameters, and every test must call it before using the SDK. addLauncher registers the
 * activity that the SDK restarts. The remaining helpers read posted notifications, build the
 * intent that Play Services would send, and wait on the main looper while network replies arrive.
 */
package com.garvotia.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvotia.sdk.manager.GarvotiaParameters;
import com.garvotia.sdk.tool.Constant;
import com.google.android.gms.location.Geofence;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host app's part in the tests: its manifest meta-data, Constant.init and a launcher activity.
 * It also clears the SDK's process-wide settings, which outlive a test in the same sandbox.
 */
public final class TestHost {

    /**
     * Sets the API id and key in the application's meta-data, then rebuilds Constant so that init
     * reads them again. After that it resets every GarvotiaParameters value that an earlier test
     * could have changed.
     */
    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("com.garvotia.sdk.API_ID", "app-id");
        meta.putString("com.garvotia.sdk.API_KEY", "app-key");
        // This writes into the shadow package manager's own PackageInfo, so
        // getApplicationInfo(GET_META_DATA) inside Constant.init sees this bundle.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;
        // Constant keeps a static instance. Without clearing it, a previous test's instance,
        // possibly with keys overridden by setters, would be reused.
        ReflectionHelpers.setStaticField(Constant.class, "instance", null);
        Constant.init(app);
        // Puts the SDK back in the background state. NotificationTest relies on this to get a
        // posted notification rather than an activity start.
        GarvotiaParameters.onStop();
        GarvotiaParameters.setCustomActivity(null);
        GarvotiaParameters.getListWifi().clear();
        GarvotiaParameters.setTokenPush(null);
        GarvotiaParameters.setIdConnector(null);
        // NotificationTest checks that posted notifications carry exactly this small icon.
        GarvotiaParameters.setNotifIconL(android.R.drawable.ic_dialog_info);
        return app;
    }

    public static ComponentName addLauncher(Application app, String name) {
        ComponentName launcher = new ComponentName(app.getPackageName(), name);
        // Both the activity and its MAIN/LAUNCHER filter are needed, because a launch-intent
        // lookup resolves through the filter.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        return launcher;
    }

    public static List<Notification> notifications(Application app) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The titles of the notifications posted, in sorted order. */
    public static String titles(Application app) {
        List<String> titles = new ArrayList<>();
        for (Notification notification : notifications(app)) {
            titles.add(notification.extras.getString(Notification.EXTRA_TITLE));
        }
        // Replies from the network arrive in any order, so sorting makes the string stable, for
        // example "[Shop 1, Shop 2]".
        Collections.sort(titles);
        return titles.toString();
    }

    /** The intent as Play Services delivers a transition: each geofence marshalled through Parcel. */
    public static Intent geofenceEvent(int transition, String... ids) {
        ArrayList<byte[]> geofences = new ArrayList<>();
        for (String id : ids) {
            // Play Services tells geofences apart by region, not by id.
            Geofence geofence = new Geofence.Builder().setRequestId(id).setCircularRegion(48 + geofences.size(), 2.35, 100)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT).build();
            // Each geofence is written with its own Parcel and the bytes are kept. The Parcel is
            // recycled right away because its marshalled copy is all the intent needs.
            Parcel parcel = Parcel.obtain();
            ((Parcelable) geofence).writeToParcel(parcel, 0);
            geofences.add(parcel.marshall());
            parcel.recycle();
        }
        // These two extras are what GeofencingEvent.fromIntent reads: the transition code and the
        // list of marshalled geofences.
        return new Intent().putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences);
    }

    /**
     * Runs the main looper, where Volley delivers replies, until done holds (at most 30 s), then a
     * little longer so that replies that should change nothing have been delivered too.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Each round runs queued main-thread work, including Volley's delivery of finished
        // replies, then sleeps 100 ms so network threads can progress. 300 rounds give the 30 s
        // limit.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Three more rounds, about 300 ms, let a 404 or other ignored reply land before the caller
        // asserts. A test that expects nothing to change needs this delay.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
