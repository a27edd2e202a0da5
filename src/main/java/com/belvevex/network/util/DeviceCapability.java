package com.belvevex.network.util;

/**
 * What the router can do.
 */
public class DeviceCapability {

    public static boolean groupNetSupported;

    public static boolean isGroupNetSupported() {
        return groupNetSupported;
    }
}
