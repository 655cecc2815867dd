/*
 * Holds one detected beacon: its identifiers, measured distance and state flags. The uuid is
 * lowercased so ids compare the same whatever their case, which means it must not be null.
 */
package com.garvotia.sdk;

import java.util.Date;

public class BeaconEntity {

    public Date lastDate;
    public String uuid;
    public String major;
    public String minor;
    public double distance;
    public boolean added;
    public boolean owner;


    public BeaconEntity(String uuid, String major, String minor, double distance) {

        this.uuid = uuid.toLowerCase();
        this.major = major;
        this.minor = minor;
        this.distance = distance;
        added = false;
    }

}
