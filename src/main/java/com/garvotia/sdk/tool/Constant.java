/*
 * Holds SDK configuration in static fields behind one instance. init must run with a Context
 * before the other methods, since it stores that context and reads the API id and key from the
 * application's manifest meta-data. Later init calls return the existing instance and ignore their
 * context, and getInstance returns null until init has run. The setters overwrite the values read
 * from meta-data.
 */
package com.garvotia.sdk.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

public class Constant {

    private static String TAG = "Constant";
    private static Constant instance;
    private static int TIME_REFRESH = 5;
    private static Context ctx;
    private static String idApi;
    private static String keyApi;
    public static final String HOST_API = "https://api.beacon-sdk.example/v2/app";
    private static final int REQUEST_ENABLE_BT = 605011;


    public static Constant getInstance() {
        return instance;
    }

    public static Constant init(Context context) {
        if (instance == null) {
            instance = new Constant();
            ctx = context;
            idApi = instance.getStringMeta("com.garvotia.sdk.API_ID");
            keyApi = instance.getStringMeta("com.garvotia.sdk.API_KEY");
        }
        return instance;
    }

    public int getTimeRefresh() {
        return TIME_REFRESH;
    }

    public String getIdApi() {
        return idApi;
    }

    public String getKeyApi() {
        return keyApi;
    }

    public void setIdApi(String id) {
        idApi = id;
    }

    public void setKeyApi(String key) {
        keyApi = key;
    }


    /**
     * Returns null when the package is not found, when there is no meta-data bundle (the
     * NullPointerException case) or when the key is absent.
     */
    private String getStringMeta(String name) {
        String value = null;
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            value = bundle.getString(name);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            //Runtime exception for bad implementation of the meta-data
        }
        return value;
    }

    /**
     * Uses the stored context, so calling it before init throws NullPointerException.
     */
    public String getAndroidId() {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public int getRequestEnableBt() {
        return REQUEST_ENABLE_BT;
    }
}
