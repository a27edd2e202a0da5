package net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import event.MessageEvent;

/**
 * Address formatting, the system ping and view capture for the Wi-Fi tools.
 */
public class NetUtils {

    /**
     * The delay in a reply line of ping, e.g. "64 bytes from ...: icmp_seq=1 ttl=55 time=12.3 ms".
     */
    private static final Pattern REPLY_TIME = Pattern.compile("time=([0-9.]+) ?ms");

    /**
     * DHCP ints hold the address little-endian: 0x0501A8C0 is "192.168.1.5".
     */
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
    }

    /**
     * Drops the double quotes Android puts round an SSID it can decode as text.
     */
    public static String formatSsid(String ssid) {
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Pings the domain once, waiting up to a second, and returns what ping printed. A reply also
     * posts its delay as a MessageEvent "time=12.3 ms".
     */
    public static String ping(String domain) {
        String output = exec(new String[]{"ping", "-c", "1", "-W", "1", domain});
        postDelay(output);
        return output;
    }

    public static boolean isPingSuccess(String output) {
        return REPLY_TIME.matcher(output).find();
    }

    /**
     * One request of sizeBytes, waiting up to periodIndex + 1 seconds (the period picker's index).
     */
    public static String[] buildPingArgs(String domain, int periodIndex, int sizeBytes) {
        return new String[]{"ping", "-c", "1", "-s", String.valueOf(sizeBytes),
                "-W", String.valueOf(periodIndex + 1), domain};
    }

    /**
     * Runs the ping built by buildPingArgs; true on a reply, whose delay is posted as in
     * ping(String).
     */
    public static boolean ping(String[] args) {
        return postDelay(exec(args));
    }

    /**
     * The view drawn into a bitmap. A view not laid out yet is first laid out at the screen width.
     */
    public static Bitmap captureView(Activity activity, View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean postDelay(String output) {
        Matcher matcher = REPLY_TIME.matcher(output);
        if (!matcher.find()) {
            return false;
        }
        EventBus.getDefault().post(new MessageEvent("time=" + matcher.group(1) + " ms"));
        return true;
    }

    /**
     * Standard output and error of the command; empty when it cannot be run.
     */
    private static String exec(String[] command) {
        StringBuilder output = new StringBuilder();
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }
            reader.close();
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        return output.toString();
    }
}
