package com.garvotia.sdk;

public class WifiObject {
    public String BSSID;
    public String SSID;
    public String id;
    /**
     * The arguments come in the order id, SSID, BSSID.
     */
    public WifiObject(String id, String SSID, String BSSID) {
        this.SSID = SSID;
        this.BSSID = BSSID;
        this.id = id;
    }
}
