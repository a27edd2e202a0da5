package utils;

import android.content.Context;
import android.os.Build;

public class AppInfoUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * The id this app sends to the router as AppId: its package name.
     */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }
}
