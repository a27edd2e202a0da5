/*
 * Robolectric tests of the roaming screens. The setup screen shows the connected network and hands
 * the picked ping target, period index and packet size to the test screen. The test screen pings
 * and shows delay and signal in six-cell windows and charts, lists each change of access point,
 * ends with a result summary and then shares a picture of it. The connection is faked on the
 * shadow WifiManager: connect() swaps in a new WifiInfo, which the screen's BSSID monitor notices
 * as step() moves the main looper. Every controller open() builds is kept in screens and destroyed
 * after each test.
 */
package com.belvevex.om;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.*;
import android.net.DhcpInfo;
import android.net.wifi.*;
import android.view.*;
import android.widget.*;

import com.belvevex.network.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.lang.reflect.*;
import java.text.DecimalFormat;
import java.util.*;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class RoamActivityTest {
    /**
     * A and B are the two access points roamed between; NONE is connected between them in the roam
     * test.
     */
    private static final String A = "aa:bb:cc:00:00:01", B = "aa:bb:cc:00:00:02", NONE = "00:00:00:00:00:00";
    /**
     * Controllers in the order opened, so screens.get(0) is a test's first screen.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Frames wait for the clock rather than move it, so no animation left running spins idle(). */
    @Before
    public void connect() {
        ShadowChoreographer.setPaused(true);
        // Every test starts on A at -50 dBm.
        connect(A, -50);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F;
        shadowOf(wifi()).setDhcpInfo(dhcp);
    }

    @After
    public void close() {
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
    }

    @Test
    public void setupShowsConnectionAndOpensTestWithPicks() throws Exception {
        RoamActivity a = open(RoamActivity.class, null, true);
        assertEquals("Lab", text(a, R.id.act_om_roam_ssidTv));
        // Item 1 of the ping picker is the Baidu host; item 0 is the gateway taken from the DHCP
        // info.
        pick(a, R.id.act_om_roam_pingLy, 1);
        assertEquals("[百度]www.baidu.com", text(a, R.id.act_om_roam_pingTv1) + text(a, R.id.act_om_roam_pingTv2));
        pick(a, R.id.act_om_roam_pingLy, 0);
        assertEquals("[网关]127.0.0.1", text(a, R.id.act_om_roam_pingTv1) + text(a, R.id.act_om_roam_pingTv2));
        // Period item 4 shows 5 seconds and size item 3 shows 128 bytes; the test screen receives
        // the index 4, not the seconds.
        pick(a, R.id.act_om_roam_periodLy, 4);
        pick(a, R.id.act_om_roam_sizeLy, 3);
        assertEquals("5秒128字节", text(a, R.id.act_om_roam_periodTv) + text(a, R.id.act_om_roam_sizeTv));
        a.findViewById(R.id.act_om_roam_nextTv).performClick();
        // Opened without resume; the fields already hold the picks after create and start.
        RoamTestActivity t = open(RoamTestActivity.class, shadowOf(a).getNextStartedActivity(), false);
        assertEquals("127.0.0.1 4 128", field(t, "domainString").get(t) + " " + field(t, "periodIndex").get(t)
                + " " + field(t, "packetSize").get(t));
    }

    @Test
    public void runPingsShowsStatsListsEachRoamEndsAndShares() throws Exception {
        // Resumed, so the screen's own ping timer runs and the test only waits.
        RoamTestActivity t = open(RoamTestActivity.class, test(), true);
        // The second cell of the index row reads 2 once the second ping is shown.
        waitFor(() -> "2".equals(text(t, R.id.act_om_roam_test_indexTv2)));
        // Signal and link speed are the -50 and 300 set by connect().
        assertEquals("-50 300 -50", text(t, R.id.act_om_roam_test_signalTv) + " "
                + text(t, R.id.act_om_roam_test_speedTv) + " " + text(t, R.id.act_om_roam_test_signalTv1));
        assertTrue(Float.parseFloat(text(t, R.id.act_om_roam_test_delayTv1)) > 0
                && Float.parseFloat(text(t, R.id.act_om_roam_test_delayTv)) > 0);
        assertEquals("当前连接设备:" + A, text(t, R.id.act_om_roam_test_logTv));
        ListView list = t.findViewById(R.id.act_om_roam_listview);
        // Connecting NONE and settling first lets the monitor see the change to B as a new device.
        connect(NONE, -50);
        settle();
        connect(B, -60);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Channel 6 follows from the 2437 MHz frequency set by connect(); each side shows the
        // device and its signal at that moment.
        assertEquals("从 " + A + "  信道 6  -50dBm 到 " + B + "  信道 6  -60dBm", roam(list, 1));
        // A roam made while the screen is stopped can't be timed, so it is not listed.
        screens.get(0).pause().stop();
        connect(A, -50);
        // A minute passes on the clock while the screen is stopped.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        screens.get(0).restart().resume();
        settle();
        assertEquals(2, list.getAdapter().getCount());
        connect(B, -60);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(roam(list, 2).startsWith("从 " + A + "  信道 6  -50dBm 到 " + B));
        TextView end = t.findViewById(R.id.act_om_roam_test_tv);
        // The first click ends the test; the counts, 2 and 0 here and 0 and 6 in the last test,
        // match the roams listed and the pings lost.
        end.performClick();
        assertEquals("分享测试结果 2 0", end.getText() + " " + text(t, R.id.act_om_roam_test_resultTv)
                + " " + text(t, R.id.act_om_roam_test_resultTv1));
        // A receiver for image/png sharing is registered so the second click can start a share.
        ResolveInfo taker = new ResolveInfo();
        taker.activityInfo = new ActivityInfo();
        taker.activityInfo.packageName = "share.app";
        taker.activityInfo.name = "share.app.Send";
        shadowOf(t.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/png"), taker);
        end.performClick();
        // The started intent wraps the send intent in EXTRA_INTENT.
        Intent send = shadowOf(t).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        // The shared image's URI must open to data that is not empty.
        assertTrue(t.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM)).available() > 0);
    }

    /** Two replies, then six pings to a name that does not resolve; then no share target. */
    @Test
    public void windowsKeepSixAverageCountsRepliesOnlyAndLossIsShown() throws Exception {
        // Not resumed, so the screen's timer does not start and each ping(t) is one tick of its
        // loop.
        RoamTestActivity t = open(RoamTestActivity.class, test(), false);
        ping(t);
        float first = Float.parseFloat(text(t, R.id.act_om_roam_test_delayTv1));
        // The same BSSID with a new signal is no roam, which is why the last test's roam count is
        // 0.
        connect(A, -60);
        ping(t);
        float second = Float.parseFloat(text(t, R.id.act_om_roam_test_delayTv2));
        // Later pings go to a name that cannot resolve, so all six are lost.
        field(t, "domainString").set(t, "nohost.invalid");
        // Eight pings in all; the rows keep the last six, numbered 3 to 8.
        for (int i = 0; i < 6; i++) ping(t);
        assertEquals("3 4 5 6 7 8", row(t, R.id.act_om_roam_test_indexTv1));
        assertEquals("-60 -60 -60 -60 -60 -60", row(t, R.id.act_om_roam_test_signalTv1));
        assertEquals("丢包 丢包 丢包 丢包 丢包 丢包", row(t, R.id.act_om_roam_test_delayTv1));
        // The average takes in only the two replies, despite the six losses.
        assertEquals(new DecimalFormat("#0.00").format((first + second) / 2), text(t, R.id.act_om_roam_test_delayTv));
        DataSet<?> delays = entries(t, R.id.act_om_roam_test_delayChart), rssi = entries(t, R.id.act_om_roam_test_signalChart);
        // The chart keeps six points, x from 3 to 8, and the last one, for lost ping 8, has the
        // second reply's delay as y.
        assertEquals("6 3.0 8.0 " + second, delays.getEntryCount() + " " + delays.getEntryForIndex(0).getX() + " " + delays.getEntryForIndex(5).getX() + " " + delays.getEntryForIndex(5).getY());
        assertEquals("6 3.0", rssi.getEntryCount() + " " + rssi.getEntryForIndex(0).getX());
        t.findViewById(R.id.act_om_roam_test_tv).performClick();
        assertEquals("0 6", text(t, R.id.act_om_roam_test_resultTv) + " " + text(t, R.id.act_om_roam_test_resultTv1));
        // With no share target registered this time, the second click shows a toast instead.
        t.findViewById(R.id.act_om_roam_test_tv).performClick();
        assertEquals(t.getString(R.string.act_report_result_share_info), ShadowToast.getTextOfLatestToast());
    }

    private static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Activity.WIFI_SERVICE);
    }

    private static void connect(String bssid, int rssi) {
        // A fresh WifiInfo each call; SSID "Lab", speed 300 and 2437 MHz are what the assertions
        // expect.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Lab");
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setRssi(rssi);
        shadowOf(info).setLinkSpeed(300);
        shadowOf(info).setFrequency(2437);
        shadowOf(wifi()).setConnectionInfo(info);
    }

    private static Intent test() {
        return new Intent(RuntimeEnvironment.getApplication(), RoamTestActivity.class).putExtra("domain", "127.0.0.1");
    }

    private <T extends Activity> T open(Class<T> type, Intent intent, boolean resume) {
        // Every screen is created and started; it is resumed only when asked.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).create().start();
        screens.add(resume ? c.resume() : c);
        return c.get();
    }

    private static void pick(Activity a, int row, int item) {
        a.findViewById(row).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_picker_list)).performItemClick(null, item, item);
    }

    /** One tick of the test's own ping loop (its timer is not started here), then its events shown. */
    private static void ping(RoamTestActivity t) throws Exception {
        // checkRoamState is private, so it is reached by reflection; idling afterwards runs the UI
        // updates it posted.
        Method check = RoamTestActivity.class.getDeclaredMethod("checkRoamState");
        check.setAccessible(true);
        check.invoke(t);
        ShadowLooper.idleMainLooper();
    }

    private static Field field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static DataSet<?> entries(Activity a, int chart) {
        return (DataSet<?>) ((LineChart) a.findViewById(chart)).getData().getDataSets().get(0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The "from" and "to" lines of a row of the roam list. */
    private static String roam(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.item_roam_from)).getText() + " "
                + ((TextView) row.findViewById(R.id.item_roam_to)).getText();
    }

    /** The cells of a text row, from its first value on. */
    private static String row(Activity a, int firstId) {
        ViewGroup group = (ViewGroup) a.findViewById(firstId).getParent();
        StringJoiner s = new StringJoiner(" ");
        // Child 0 of the row is skipped, so six value cells give six words.
        for (int i = 1; i < group.getChildCount(); i++) s.add(((TextView) group.getChildAt(i)).getText());
        return s.toString();
    }

    private static void step() throws InterruptedException {
        // Real time lets ping threads move on, and the looper clock then moves by the same 20 ms.
        Thread.sleep(20);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** Lets the 30 ms BSSID monitor see the connection as it now is. */
    private static void settle() throws InterruptedException {
        // Six steps move the clock 120 ms.
        for (int i = 0; i < 6; i++) step();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 150 steps, about 3 s; the final assert fails the test if the condition never
        // held.
        for (int i = 0; i < 150 && !done.call(); i++) step();
        assertTrue(done.call());
    }
}
