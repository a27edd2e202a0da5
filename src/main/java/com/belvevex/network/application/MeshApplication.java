package com.belvevex.network.application;

import android.app.Application;

/**
 * The app, and what is known about the signed-in account and the router's modes.
 */
public class MeshApplication extends Application {

    public static boolean kidsGuard;
    public static boolean visitorSupported;
    public static String account;
    public static String ownerAccount;

    public static boolean isKidsGuard() {
        return kidsGuard;
    }

    public static boolean isVisitorSupported() {
        return visitorSupported;
    }

    public static String getAccount() {
        return account;
    }
}
