/*
 * Tests BeaconStack's cache of recently seen beacons. A custom DistanceCalculator returns the
 * static metres value, so each seen() call sets the distance of an otherwise identical beacon.
 * contains reports whether the beacon is already known in the same distance band, within the cache
 * duration from GarvotiaParameters.
 */
package com.garvotia.sdk.tool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvotia.sdk.manager.GarvotiaParameters;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.distance.DistanceCalculator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeaconStackTest {

    /**
     * The distance that the calculator installed in the test returns. It is static because that
     * calculator is also static, on Beacon.
     */
    private static double metres;

    private static Beacon seen(double distance) {
        metres = distance;
        return new Beacon.Builder().setId1("2F234454-CF6D-4A0F-ADF2-F4911BA9FFA6").setId2("1").setId3("2")
                .setRssi(-60).setTxPower(-59).build();
    }

    @Test
    public void aBeaconIsKnownAgainOnlyInTheSameBandWithinTheCacheDuration() throws Exception {
        // Installed before any beacon is built, so every beacon's distance equals metres instead
        // of coming from rssi -60 and txPower -59.
        Beacon.setDistanceCalculator(new DistanceCalculator() {
            @Override
            public double calculateDistance(int txPower, double rssi) {
                return metres;
            }
        });
        GarvotiaParameters.setCacheDuring(1);
        // 5 m is first seen here, so the answer is false. 6 m then counts as the same band, so it
        // is true. 1 m is a new band, so it is false. 1.2 m then matches the 1 m entry.
        assertFalse(BeaconStack.contains(seen(5)));
        assertTrue(BeaconStack.contains(seen(6)));
        assertFalse(BeaconStack.contains(seen(1)));
        assertTrue(BeaconStack.contains(seen(1.2)));
        // 1.1 s exceeds the 1 s cache duration, so the 1.2 m entry has expired and the beacon
        // counts as new again.
        Thread.sleep(1100);
        assertFalse(BeaconStack.contains(seen(1.2)));
        // The cache duration is static, and TestHost.start does not reset it, so it is restored
        // here for later tests.
        GarvotiaParameters.setCacheDuring(300);
    }
}
