/*
 * Holds the SDK's settings and runtime flags in static fields. The host app configures everything
 * once through the setters, and SDK classes such as GeofenceReceiver read the values through the
 * getters without a shared instance. The API id and key are not stored here but forwarded to the
 * Constant singleton. It also offers helpers that prompt the user to turn on Bluetooth or
 * location, and an enum tagging the kind of API call.
 */
package com.garvotia.sdk.manager;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.garvotia.sdk.WifiObject;
import com.garvotia.sdk.tool.Constant;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GarvotiaParameters {
    private final static String TAG = "GarvotiaParams";

    private static boolean debugMod = false;

    private static boolean BeaconSDKAlreadyExist = false;

    private static boolean AdExchangeProgram = false;

    /**
     * True between onStart and onStop, which set it through setActivityResumed and
     * setActivityPaused.
     */
    private static boolean isInActivity = false;

    /**
     * Stored in seconds; 60*5 gives a five-minute default.
     */
    private static long cacheDuring = 60*5;

    private static String tokenPush = null;

    private static String uuid = null;

    private static long backgroundScanPeriod = 2000;

    private static long backgroundBetweenScanPeriod = 6000;

    private static String idConnector = null;

    // Resources for notifications
    private static int notifIcon;
    /**
     * Like notifIcon, these ids stay 0 until set; their setters take an Integer, so passing null
     * throws when it is unboxed.
     */
    private static int notifIconL;
    private static int notifColorL;

    private static WeakReference<Activity> activity = null;

    /**
     * Created eagerly so addWifi and getListWifi never see null; getListWifi hands out this same
     * list, so changes made by callers are shared.
     */
    private static ArrayList<WifiObject> wifiList = new ArrayList<>();

    public static void setActivityResumed() {
        isInActivity = true;
    }


    public static void setActivityPaused() {
        isInActivity = false;
    }

    public static void setDebugMod()
    {
        debugMod = true;
    }

    public static void setNotifIcon(Integer icon) {
        notifIcon = icon;
    }

    public static void setNotifIconL(Integer icon) {
        notifIconL = icon;
    }

    public static void setNotifColorL(Integer color) {
        notifColorL = color;
    }

    public static ArrayList<WifiObject> getListWifi()
    {
        return wifiList;
    }

    public static void addWifi(WifiObject wifiObject)
    {
        wifiList.add(wifiObject);
    }

    public static void setIdApi(String id) {
        Constant.getInstance().setIdApi(id);
    }

    public static void setKeyApi(String key) {
        Constant.getInstance().setKeyApi(key);
    }

    public static void setCustomActivity(Class<?> activity) {
        customActivity = activity;
    }

    public static Class<?> getCustomActivity() {
        return customActivity;
    }

    /**
     * Declared after its accessors, which is legal for static fields; it stays null until
     * setCustomActivity is called.
     */
    public static Class<?> customActivity = null;

    public static void setBeaconSDKAlreadyExist() {
        BeaconSDKAlreadyExist = true;
    }

    public static void setCacheDuring(long seconds)
    {
        cacheDuring = seconds;
    }

    public static void setTokenPush(String token) {
        tokenPush = token;
    }

    public static void setUuid(String uid) {
        uuid = uid;
    }

    public static void setIdConnector(String idconnector) {
        idConnector = idconnector;
    }

    public static void setAdExchangeProgram() {
        AdExchangeProgram = true;
    }

    public static void setBackgroundScanPeriod(long period) {
        backgroundScanPeriod = period;
    }

    public static void setBackgroundBetweenScanPeriod(long period) {
        backgroundBetweenScanPeriod = period;
    }
    public static boolean isDebugMod()
    {
        return debugMod;
    }

    public static boolean isActivity() {
        return isInActivity;
    }

    public static boolean isBeaconSDKAlreadyExist() {
        return BeaconSDKAlreadyExist;
    }

    public static int getNotifIcon() {
        return notifIcon;
    }

    public static int getNotifIconL() {
        return notifIconL;
    }

    public static int getNotifColorL() {
        return notifColorL;
    }

    public static String getIdConnector() {
        return idConnector;
    }

    public static String getApiId() {
        return Constant.getInstance().getIdApi();
    }

    public static String getApiKey() {
        return Constant.getInstance().getKeyApi();
    }

    public static int getTimeRefresh() {
        return Constant.getInstance().getTimeRefresh();
    }

    /**
     * Converts the stored seconds to milliseconds: the default 300 becomes 300000.
     */
    public static long getCacheDuring()
    {
        return cacheDuring *1000;
    }

    public static boolean checkBluetoothAvailability() {
        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // False both when the device has no Bluetooth adapter and when Bluetooth is switched off.
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    public static String getUuid() {
        return uuid;
    }

    public static String getTokenPush() {
        return tokenPush;
    }

    public static boolean isAdExchangeProgram() {
        return AdExchangeProgram;
    }

    public static long getBackgroundScanPeriod() {
        return backgroundScanPeriod;
    }

    public static long getBackgroundBetweenScanPeriod() {
        return backgroundBetweenScanPeriod;
    }

    /**
     * Calling these from the host activity's own onStart and onStop keeps isActivity in step with
     * whether it is showing.
     */
    public static void onStart() {
        setActivityResumed();
    }

    public static void onStop() {
        setActivityPaused();
    }

    public static void askBleActivation(Activity activity) {
        if (!checkBluetoothAvailability()) {

            if (isDebugMod()) Log.i(TAG, "Ask Bluetooth activation");
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 1 identifies the user's answer in the calling activity's
            // onActivityResult.
            activity.startActivityForResult(enableBtIntent, 1);

        }
    }

    public static void askGPSActivation(Activity activity) {

        // Kept in a static field, weakly so a destroyed activity can be freed; the dialog button
        // opens settings through mainActivity.
        GarvotiaParameters.activity = new WeakReference<>(activity);

        // Read back at once; the caller's parameter still holds the activity, so get() returns it
        // here.
        final Activity mainActivity = GarvotiaParameters.activity.get();

        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // The dialog appears if either provider is off; for example, GPS on with network location
        // off still shows it.
        if (!gps_enabled || !network_enabled) {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);


            builder.setTitle("Location Services Not Active");
            builder.setMessage("Please enable Location Services and GPS");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Show location settings when the user acknowledges the alert dialog
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    mainActivity.startActivity(intent);
                }
            });
            Dialog alertDialog = builder.create();
            // Touching outside cannot dismiss the dialog, though setCancelable is left unchanged,
            // so Back still can.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

        }
    }

    /**
     * Names the source of an API call; GeofenceReceiver passes GEOFENCE to Receiver.callAPI.
     */
    public static enum TYPE {
        WIFI, GEOFENCE, BEACON
    }

}
