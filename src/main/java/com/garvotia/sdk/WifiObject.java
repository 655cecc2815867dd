package com.garvotia.sdk;

public class WifiObject {
    public String BSSID;
    public String SSID;
    public String id;
    /**
     * The arguments come in the order id, SSID, BSSID; the third one is stored as BSSID.
     */
    public WifiObject(String ID, String SSID, String BASSID) {
        this.SSID = SSID;
        this.BSSID = BASSID;
        id = ID;
    }
}
