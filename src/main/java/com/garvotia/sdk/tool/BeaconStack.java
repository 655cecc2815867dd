/*
 * Throttles repeated beacon sightings: contains keeps, in a static map, when each
 * id1/id2/id3/proximity key was last seen, and returns true only when the same key was seen within
 * GarvotiaParameters.getCacheDuring() of now, in the same millisecond units as Date.getTime. A
 * miss or an expired hit first drops all proximity entries for that beacon, so each beacon keeps
 * at most one entry.
 */
package com.garvotia.sdk.tool;

import com.garvotia.sdk.manager.GarvotiaParameters;

import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.altbeacon.beacon.Beacon;

public class BeaconStack {

    private static HashMap<String, Long> beaconList = new HashMap<>();

    public static boolean contains(Beacon beacon) {
        Long now = new Date().getTime();
        String beaconId = beacon.getId1().toString().toLowerCase() + "/" + beacon.getId2() + "/" + beacon.getId3() + "/" +
                BeaconProximity.getFromDistance(beacon.getDistance()).toLowerCase();
        // The Pattern is only used through its toString, which gives back the id1/id2/id3 prefix
        // that cleanList appends suffixes to.
        Pattern pattern = Pattern.compile(beacon.getId1().toString().toLowerCase() + "/" + beacon.getId2() + "/" + beacon.getId3());
        boolean result;
        if (beaconList.containsKey(beaconId)) {
            Long diffDate = now - beaconList.get(beaconId);
            // Equal to the limit still counts as cached; e.g. last seen at 1000, now 7000, limit
            // 5000 gives 6000 > 5000, so the entry is refreshed and false is returned.
            if(diffDate.compareTo(GarvotiaParameters.getCacheDuring()) > 0) {
                cleanList(pattern);
                beaconList.put(beaconId, now);
                result = false;
            }else {
                result = true;
            }
        } else {
            cleanList(pattern);
            beaconList.put(beaconId, now);
            result = false;
        }
        return result;
    }

    private static void cleanList(Pattern pattern) {
        // Removing all four proximity variants means a beacon that moves from far to near starts a
        // fresh entry instead of keeping both.
        beaconList.remove(pattern + "/far");
        beaconList.remove(pattern + "/near");
        beaconList.remove(pattern + "/immediate");
        beaconList.remove(pattern + "/exit");
    }

}
