package com.belvevex.network.event;

/**
 * The router's devices changed; skipRefresh asks listeners not to rebuild their views.
 */
public class DeviceChangeEvent {

    public boolean skipRefresh;
}
