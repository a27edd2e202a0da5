/*
 * Writes debug lines to logcat under the shared tag "belvevex".
 */
package utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "belvevex";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
