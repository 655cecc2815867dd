/*
 * Buckets a distance into IMMEDIATE (<0.8), NEAR (<1.4), FAR (<10) or EXIT.
 */
package com.garvotia.sdk.tool;

public class BeaconProximity {

    public static String getFromDistance(double distance) {
        return (distance < 0.8D) ? "IMMEDIATE" : ((distance < 1.4D) ? "NEAR" : ((distance < 10.0D) ? "FAR" : "EXIT"));
    }
}
