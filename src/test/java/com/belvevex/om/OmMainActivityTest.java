/*
 * Tests the main tools screen and provides the static helpers that ChannelShowActivityTest
 * imports. Tests put connection info, DHCP info and scan results into the shadow WifiManager, or,
 * with the screen not resumed, post WifiInfoEvent on EventBus themselves, then read view texts,
 * badge visibility, the RSSI chart and started intents. show builds the activity through create
 * and start, optionally resume, then visible. setUp pauses Choreographer, and waitFor moves real
 * time and the looper clock together in 50 ms steps.
 */
package com.belvevex.om;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.*;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.belvevex.network.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;

import event.WifiInfoEvent;
import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OmMainActivityTest {
    private ActivityController<OmMainActivity> controller;
    private OmMainActivity a;

    /** Frames come only as waitFor moves the clock, so the endless ripples cannot hold the looper. */
    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // Every test calls show, so controller is always set here.
        controller.pause().stop().destroy();
    }

    static ShadowWifiManager wifi() {
        return shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE));
    }

    /** IP 192.0.2.5, gateway 192.0.2.1 and DNS 192.0.2.53, little-endian as DhcpInfo holds them. */
    static DhcpInfo dhcp() {
        DhcpInfo dhcp = new DhcpInfo();
        // Low byte first: C0 is 192, then 2, 0 and 5, giving 192.0.2.5.
        dhcp.ipAddress = 0x050200C0;
        dhcp.gateway = 0x010200C0;
        dhcp.dns1 = 0x350200C0;
        return dhcp;
    }

    static ScanResult scan(String bssid, int freq, int width, int standard) {
        // SSID "net", empty capabilities and -50 dBm; width and standard are set on the result
        // afterwards.
        ScanResult r = ShadowScanResult.newInstance("net", bssid, "", -50, freq);
        r.channelWidth = width;
        r.setWifiStandard(standard);
        return r;
    }

    static WifiInfo info(String bssid, int rssi, int freq) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setRssi(rssi);
        shadowOf(info).setFrequency(freq);
        // Link speed 144 appears on screen as "144Mbps".
        shadowOf(info).setLinkSpeed(144);
        return info;
    }

    /** Lets real time (the screens' timers) and the looper's clock run until done, at most ms. */
    static void waitFor(long ms, BooleanSupplier done) throws InterruptedException {
        // Being a do-while, it runs at least one 50 ms pass even when ms is 0; it never asserts,
        // so callers check afterwards.
        long end = System.currentTimeMillis() + ms;
        do {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    static int id(String name) {
        // Looks ids up by name in the app package; an unknown name yields 0.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.belvevex.network");
    }

    static String texts(Activity a, int... ids) {
        String s = "";
        // Each text is followed by "|", so a single view reads like "HomeNet|".
        for (int id : ids) s += ((TextView) a.findViewById(id)).getText() + "|";
        return s;
    }

    /** Laid out; without resume no timer polls, so a test may post the events itself. */
    private void show(boolean resumed) throws InterruptedException {
        controller = Robolectric.buildActivity(OmMainActivity.class).create().start();
        (resumed ? controller.resume() : controller).visible();
        waitFor(0, () -> true);
        a = controller.get();
    }

    private DataSet<?> rssi() {
        // The chart's first data set is the RSSI series.
        return (DataSet<?>) ((LineChart) a.findViewById(R.id.act_om_main_chart)).getData().getDataSets().get(0);
    }

    /** The 80 MHz, 5 GHz and Wi-Fi 6 badges, each Visible or Gone. */
    private String badges() {
        String s = "";
        for (int id : new int[]{R.id.act_om_main_80mhz, R.id.act_om_main_5g, R.id.act_om_main_wifi6}) {
            s += a.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "G";
        }
        return s;
    }

    /** The selected tab is #222222 and the other #888888. */
    private void assertPage(int page) {
        assertEquals(page, ((ViewPager) a.findViewById(R.id.act_om_main_viewpager)).getCurrentItem());
        assertEquals(page == 0 ? 0xFF222222 : 0xFF888888, ((TextView) a.findViewById(R.id.act_om_main_wifi)).getCurrentTextColor());
        assertEquals(page == 1 ? 0xFF222222 : 0xFF888888, ((TextView) a.findViewById(R.id.act_om_main_func)).getCurrentTextColor());
    }

    @Test
    public void overviewShowsConnectionAndOpensTools() throws Exception {
        // Connected at 2437 MHz, which shows as channel 6; the scan result for the same BSSID is
        // at 5180 MHz, width 2, 11ax, and turns on all three badges.
        wifi().setConnectionInfo(info("aa:bb:cc:dd:ee:01", -55, 2437));
        wifi().setDhcpInfo(dhcp());
        wifi().setScanResults(Arrays.asList(scan("aa:bb:cc:dd:ee:01", 5180, 2, ScanResult.WIFI_STANDARD_11AX),
                scan("aa:bb:cc:dd:ee:02", 2412, 0, 1)));
        show(true);
        // Waits up to 1 s for the timer to fill in the SSID.
        waitFor(1000, () -> texts(a, R.id.act_om_main0_ssidTv).equals("HomeNet|"));
        assertEquals("HomeNet|HomeNet|aa:bb:cc:dd:ee:01|-55|信道 : 6|速率 : 144Mbps|IP : 192.0.2.5|网关 : 192.0.2.1|DNS : 192.0.2.53|",
                texts(a, R.id.act_om_main0_ssidTv, R.id.act_om_main_ssid, R.id.act_om_main_mac, R.id.act_om_main_signal,
                        R.id.act_om_main_channel, R.id.act_om_main_speed, R.id.act_om_main_ip, R.id.act_om_main_gateway, R.id.act_om_main_dns));
        // The device MAC is not fixed, so only its form is checked: six uppercase hex pairs.
        assertTrue(texts(a, R.id.act_om_main_mac1).matches("MAC : ([0-9A-F]{2}:){5}[0-9A-F]{2}\\|"));
        assertEquals("VVV", badges());
        // The second chart point arrives within 2 s and holds the connection's -55 dBm.
        waitFor(2000, () -> rssi().getEntryCount() >= 2);
        assertEquals(2, rssi().getEntryCount());
        assertEquals(-55f, rssi().getEntryForIndex(1).getY(), 0f);

        a.findViewById(R.id.act_om_main_func).performClick();
        assertPage(1);
        ((ViewPager) a.findViewById(R.id.act_om_main_viewpager)).setCurrentItem(0);
        assertPage(0);
        // While resumed the first ripple view is animating; pause clears the animation on every
        // one of them.
        assertNotNull(a.getAnimViews().get(0).getAnimation());
        controller.pause();
        for (View v : a.getAnimViews()) assertNull(v.getAnimation());

        // Rows and screens pair by index: each click must start the matching activity.
        int[] rows = {R.id.act_om_main0_startImg, R.id.activity_om_channel_show, R.id.activity_om_channel_ping, R.id.activity_om_roam};
        Class<?>[] screens = {NetSecurityCheckActivity.class, ChannelShowActivity.class, PingInputActivity.class, RoamActivity.class};
        for (int i = 0; i < 4; i++) {
            a.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        a.findViewById(R.id.act_om_main_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void ssidRowOpensNetworkPickerOrMeizuWifiSettings() throws Exception {
        show(false);
        a.findViewById(R.id.act_om_main0_ssidLy).performClick();
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(a).getNextStartedActivity().getAction());
        // The brand check ignores case, since "meiZU" still switches to the Wi-Fi settings action.
        ShadowBuild.setBrand("meiZU");
        a.findViewById(R.id.act_om_main0_ssidLy).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void rssiChartKeepsLastTenPoints() throws Exception {
        show(false);
        // Twelve events, -41 to -52 dBm; only the last ten, -43 to -52, are kept.
        for (int rssi = -41; rssi >= -52; rssi--) {
            EventBus.getDefault().post(new WifiInfoEvent(null, info("b", rssi, 2437)));
        }
        assertEquals(10, rssi().getEntryCount());
        assertEquals(-43f, rssi().getEntryForIndex(0).getY(), 0f);
        assertEquals(-52f, rssi().getEntryForIndex(9).getY(), 0f);
        // X values are renumbered 0 to 9 after older points drop out.
        for (int i = 0; i < 10; i++) assertEquals(i, rssi().getEntryForIndex(i).getX(), 0f);
    }

    @Test
    public void badgesFollowScanResultOfConnectedBssid() throws Exception {
        // b1 at 4900 MHz, width 2 and 11ax reads VGV; b2 at 4901 MHz and 11ac reads GVG; b3 at
        // 5899 MHz reads VVG; b4 at 5900 MHz reads GGG. So the 5 GHz badge covers 4901 to 5899
        // MHz, 80 MHz needs width 2 and Wi-Fi 6 needs 11ax.
        wifi().setScanResults(Arrays.asList(scan("b1", 4900, 2, ScanResult.WIFI_STANDARD_11AX),
                scan("b2", 4901, 1, ScanResult.WIFI_STANDARD_11AC), scan("b3", 5899, 2, 1), scan("b4", 5900, 0, 1)));
        show(false);
        // A BSSID with no scan result changes no badge.
        for (String e : new String[]{"b1:VGV", "b2:GVG", "b3:VVG", "b4:GGG", "b5:GGG"}) {
            // Every event reports 5180 MHz, so the badges follow the scan result of the connected
            // BSSID, not the connection's frequency.
            EventBus.getDefault().post(new WifiInfoEvent(null, info(e.substring(0, 2), -50, 5180)));
            assertEquals(e, e.substring(0, 3) + badges());
        }
    }
}
