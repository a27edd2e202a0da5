package com.belvevex.om.entity;

/**
 * One roam seen by the roam test. The test passes the access point it left first (its
 * "current" one) and the one it joined last (its "previous" one); each with BSSID, channel and
 * the RSSI read when it was first seen.
 */
public class RoamEntity {

    public final int index;
    /** When the roam was recorded, in epoch milliseconds. */
    public final long time;
    public final String fromBssid;
    public final String fromChannel;
    public final String fromRssi;
    /** True when both BSSIDs are the same. */
    public final boolean status;
    /** From the last sighting of the old access point to the first of the new one. */
    public final long roamTimeMs;
    /** Passed by the test as a constant; not shown. */
    public final float value;
    public final String toBssid;
    public final String toChannel;
    public final String toRssi;

    public RoamEntity(int index, long time, String fromBssid, String fromChannel, String fromRssi,
                      boolean status, long roamTimeMs, float value, String toBssid, String toChannel,
                      String toRssi) {
        this.index = index;
        this.time = time;
        this.fromBssid = fromBssid;
        this.fromChannel = fromChannel;
        this.fromRssi = fromRssi;
        this.status = status;
        this.roamTimeMs = roamTimeMs;
        this.value = value;
        this.toBssid = toBssid;
        this.toChannel = toChannel;
        this.toRssi = toRssi;
    }
}
