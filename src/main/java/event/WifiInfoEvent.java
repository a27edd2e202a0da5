/*
 * Event holding the DHCP details and the Wi-Fi connection info of one reading. Both fields are
 * final.
 */
package event;

import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;

public class WifiInfoEvent {

    public final DhcpInfo dhcpInfo;
    public final WifiInfo wifiInfo;

    public WifiInfoEvent(DhcpInfo dhcpInfo, WifiInfo wifiInfo) {
        this.dhcpInfo = dhcpInfo;
        this.wifiInfo = wifiInfo;
    }
}
