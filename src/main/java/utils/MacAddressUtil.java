package utils;

import java.net.NetworkInterface;
import java.net.SocketException;

public class MacAddressUtil {

    /**
     * The MAC of the Wi-Fi interface wlan0, e.g. "AA:BB:CC:DD:EE:FF", or "02:00:00:00:00:00" (what
     * Android reports when it hides the address) when it cannot be read.
     */
    public static String getMacAddress() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null && mac.length > 0) {
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    builder.append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }
}
