/*
 * Delivers a piece of content identified by a URL, either as a system notification or by opening
 * it straight away. It first picks the activity to handle the URL: one from the host app that can
 * view it, otherwise the SDK activity or the configured custom one, given the URL as the "url"
 * extra. When GarvotiaParameters.isActivity() is false it posts a notification whose tap launches
 * that intent; otherwise it starts the activity at once. The static count supplies the
 * notification ids.
 */
package com.garvotia.sdk.tool;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.garvotia.sdk.AdvertActivity;
import com.garvotia.sdk.manager.GarvotiaParameters;

import java.util.List;

public class Notification {

    private static String TAG = "Notification";
    public static Integer count = 1;

    public static void send(String title, String text, String url, Context ctx) {
        if(GarvotiaParameters.isDebugMod()) {
            if (GarvotiaParameters.isActivity()) {
                Log.i(TAG, "Application is in foreground");
            } else {
                Log.i(TAG, "Application is in background");
            }
        }


        // Vibration timings in milliseconds: wait 1, vibrate 600, then pause 1000.
        long vibratePattern[] = {1, 600, 1000};

        // Check if an activity is linked to our intent and finally open link
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Lists every activity, from any installed app, that declares it can view this URL.
        List<ResolveInfo> infos = ctx.getPackageManager().queryIntentActivities(intent, 0);
        Boolean canOpenInApp = false;

        for (ResolveInfo info : infos) {
            // Only a handler from this app's own package is accepted, and the intent is then
            // pinned to that class so it is explicit.
            if (info.activityInfo.applicationInfo.packageName.equals(ctx.getPackageName())) {
                canOpenInApp = true;
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                break;
            }
        }
        // With no in-app handler, the URL travels to the fallback activity in the extras rather
        // than as intent data.
        if (!canOpenInApp) {
            if(GarvotiaParameters.getCustomActivity() == null) {
                intent = new Intent(ctx, AdvertActivity.class);
            } else {
                intent = new Intent(ctx, GarvotiaParameters.getCustomActivity());
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Bundle b = new Bundle();
            b.putString("url", url);
            intent.putExtras(b);
        }

        if (!GarvotiaParameters.isActivity()) {
            // Notification via the notification center
            PendingIntent pendingIntent = PendingIntent.getActivity(ctx, url.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(ctx);

            mBuilder.setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setVibrate(vibratePattern)
                    .setSound(alarmSound);
            // Lollipop and later get a separate small icon plus an accent colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setSmallIcon(GarvotiaParameters.getNotifIconL())
                        .setColor(GarvotiaParameters.getNotifColorL());
            } else {
                mBuilder.setSmallIcon(GarvotiaParameters.getNotifIcon());
            }
            android.app.Notification notification = mBuilder.build();

            NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // Each call uses a new id, so earlier notifications are not replaced; count is
            // incremented after notify, so the debug log shows the next id, e.g. "n.2" for the
            // notification posted with id 1.
            notificationManager.notify(count, notification);
            count++;
            if(GarvotiaParameters.isDebugMod()) {
                Log.i(TAG, "Notification n." + count + " sent");
            }
        } else {
            // App in foreground: open the content directly. NEW_TASK for an in-app handler too.
            ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

}
