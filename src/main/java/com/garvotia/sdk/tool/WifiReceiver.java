/*
 * Handles Wi-Fi scan results: for each network matching a configured entry by SSID or BSSID, it
 * estimates the distance from signal level and frequency and calls the wifi API endpoint for that
 * entry's id. isKnown stores the matched entry's id in the id field, which onReceive then reads to
 * build the URL, so the two must run in that order for each result.
 */
package com.garvotia.sdk.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.garvotia.sdk.WifiObject;
import com.garvotia.sdk.manager.GarvotiaParameters;

import java.util.ArrayList;
import java.util.List;

public class WifiReceiver extends BroadcastReceiver {

    String id;

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = wifi.getScanResults();
        int size = results.size();
        Log.d("DEV", "RECEIVE WIFI " + Integer.toString(size));

        if(size > 0) {
            // Walks the results from last to first; every match sends its own request.
            for (int i = size - 1; i >= 0; i--) {
                WifiObject obj = new WifiObject("0", results.get(i).SSID, results.get(i).BSSID);
                if (isKnown(GarvotiaParameters.getListWifi(), obj)) {
                    double distance = calculateDistance(results.get(i).level, results.get(i).frequency);
                    Log.e("WTF-SSID", "BSSID:" + results.get(i).BSSID +
                            ", SSID:" + results.get(i).SSID + ", distance: " + distance + "m");
                    String url = Constant.HOST_API + "/wifi/" + id + "?distance=" + distance;
                    Receiver.callAPI(context, GarvotiaParameters.TYPE.WIFI, url);
                }
            }
        }
    }

    // Free-space path loss estimate of the distance in metres
    public double calculateDistance(double signalLevelInDb, double freqInMHz) {
        // e.g. -50 dBm at 2437 MHz: 20*log10(2437) is about 67.74, exp = (27.55 - 67.74 + 50) /
        // 20, about 0.49, giving roughly 3.1 m.
        double exp = (27.55 - (20 * Math.log10(freqInMHz)) + Math.abs(signalLevelInDb)) / 20.0;
        return Math.pow(10.0, exp);
    }

    private boolean isKnown(ArrayList<WifiObject> wifis, WifiObject wifi) {
        boolean result = false;
        for (WifiObject wifiobj :
                wifis) {
            // Either field matching is enough, and the first matching entry in the list wins.
            if (wifi.SSID.equals(wifiobj.SSID) || wifi.BSSID.equals(wifiobj.BSSID)) {
                id = wifiobj.id;
                result = true;
                break;
            }
        }
        return result;
    }
}
