package net;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class IpUtil {

    private static long gateway;
    private static long mask;

    /**
     * Keeps the gateway and subnet mask of the connection as DHCP reports them.
     */
    public static void setGatewayAndMask(long gateway, long mask) {
        IpUtil.gateway = gateway;
        IpUtil.mask = mask;
    }

    /**
     * Names under ".invalid" never resolve (RFC 6761), so a DNS that answers one is forging
     * answers. A fresh label each time keeps cached answers out.
     */
    public static boolean isDnsHijacked() {
        try {
            InetAddress.getByName("check" + System.nanoTime() + ".invalid");
            return true;
        } catch (UnknownHostException e) {
            return false;
        }
    }
}
