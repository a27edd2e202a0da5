/*
 * Tests the channel view screen, which groups Wi-Fi scan results by channel across four tabs, each
 * with a row of per-channel counters and a LineChart holding one peak per drawn network. Helpers
 * feed scan results, location permission and providers into Robolectric shadows, open the screen
 * and read a tab's counters as one "|"-joined string; wifi, scan, waitFor, id and texts come from
 * OmMainActivityTest. Choreographer is paused in setUp, so frames run only as the looper clock
 * moves. The tests cover opening from the main page, the need for both permission and an enabled
 * provider, and the scan period dialog.
 */
package com.belvevex.om;

import static com.belvevex.om.OmMainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.belvevex.network.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;

import dialog.PeriodDialog;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelShowActivityTest {
    /**
     * Index in this array is the tab number and matches the ViewPager page.
     */
    private static final int[] TABS = {R.id.activity_om_channel_show_24g, R.id.activity_om_channel_show_5g1,
            R.id.activity_om_channel_show_5g2, R.id.activity_om_channel_show_5g3};
    /**
     * Set only by the test that opens from the main page; tearDown null-checks it, while screen is
     * set by every test.
     */
    private ActivityController<OmMainActivity> main;
    private ActivityController<ChannelShowActivity> screen;
    private ChannelShowActivity c;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        if (main != null) main.pause().stop().destroy();
        screen.pause().stop().destroy();
    }

    /** Networks on these MHz, a negative one at 40 MHz, at -40, -41, ... dBm. */
    private static void networks(int... freqs) {
        List<ScanResult> results = new ArrayList<>();
        for (int f : freqs) {
            // BSSIDs are b0, b1, ... by position, and a negative frequency gives its absolute
            // value with width 1. Example: networks(2437, -2437) gives b0 at 2437 MHz, width 0,
            // -40 dBm and b1 at 2437 MHz, width 1, -41 dBm.
            ScanResult r = scan("b" + results.size(), Math.abs(f), f < 0 ? 1 : 0, 1);
            r.level = -40 - results.size();
            results.add(r);
        }
        // Replaces any earlier scan list, so each call sets the whole set of networks.
        wifi().setScanResults(results);
    }

    private static void location(boolean granted, boolean gps, boolean network) {
        // Passing false only skips the grant; it does not revoke one made earlier in the same
        // test.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager lm = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
    }

    private void open(Intent intent) throws Exception {
        screen = Robolectric.buildActivity(ChannelShowActivity.class, intent).setup();
        c = screen.get();
        // The always-false condition just lets 300 ms of real time and looper clock pass so the
        // first scan shows.
        waitFor(300, () -> false);
    }

    /** Shows a tab's page and reads the network counters under its chart, in column order. */
    private String counts(int tab) throws Exception {
        c.findViewById(TABS[tab]).performClick();
        // With a do-while, waitFor(0, true) still runs one 50 ms pass, enough for the page switch
        // to lay out.
        waitFor(0, () -> true);
        String s = "";
        // Tabs have 13, 8, 0 and 5 counters, with view ids numbered by tab + 1.
        for (int i = 1; i <= new int[]{13, 8, 0, 5}[tab]; i++) {
            s += texts(c, id("pager_om_channel" + (tab == 3 ? 4 : tab + 1) + "_jam" + i));
        }
        return s;
    }

    private List<?> peaks(int tab) {
        return ((LineChart) c.findViewById(id("act_om_channel" + (tab + 1) + "_show_chart"))).getData().getDataSets();
    }

    @Test
    public void scanFromFunctionPageCountsNetworksPerChannelColumn() throws Exception {
        location(true, true, false);
        // Channels 1-13, 6 again at 40 MHz, 14, 36-64 by 4, 100, 149-165 by 4; 14 and 100 are not drawn.
        networks(2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447, 2452, 2457, 2462, 2467, 2472, -2437, 2484,
                5180, 5200, 5220, 5240, 5260, 5280, 5300, 5320, 5500, 5745, 5765, 5785, 5805, 5825);
        // The screen is opened through the main page's channel row, using the intent that row
        // started.
        main = Robolectric.buildActivity(OmMainActivity.class).setup();
        waitFor(0, () -> true);
        main.get().findViewById(R.id.activity_om_channel_show).performClick();
        open(shadowOf(main.get()).getNextStartedActivity());

        // Channel 6 reads 2 because the 20 MHz and 40 MHz networks both sit at 2437 MHz; the third
        // tab has no counters.
        String[] expected = {"1|1|1|1|1|2|1|1|1|1|1|1|1|", "1|1|1|1|1|1|1|1|", "", "1|1|1|1|1|"};
        // Tabs are visited from last to first, so each click moves the pager from a different
        // page; the selected tab's text turns white and the others #007AFF.
        for (int tab : new int[]{3, 2, 1, 0}) {
            assertEquals(expected[tab], counts(tab));
            assertEquals(tab, ((ViewPager) c.findViewById(R.id.activity_om_channel_show_viewpager)).getCurrentItem());
            for (int t = 0; t < 4; t++) {
                assertEquals(t == tab ? Color.WHITE : Color.parseColor("#007AFF"), ((TextView) c.findViewById(TABS[t])).getCurrentTextColor());
            }
            // The first tab has 14 peaks for 13 counters because both channel 6 networks get a
            // peak; the third tab's chart is not checked.
            if (tab != 2) assertEquals(new int[]{14, 8, 0, 5}[tab], peaks(tab).size());
        }
        // Channel 6 at 40 MHz and -53 dBm: a peak over column 5 from column 2 to column 8.
        DataSet<?> peak = (DataSet<?>) peaks(0).get(13);
        String xy = "";
        for (int i = 0; i < 3; i++) xy += peak.getEntryForIndex(i).getX() + ":" + peak.getEntryForIndex(i).getY() + " ";
        assertEquals("2.0:-90.0 5.0:-53.0 8.0:-90.0 ", xy);
    }

    @Test
    public void scanNeedsPermissionAndALocationProvider() throws Exception {
        location(false, true, true);
        networks(2437);
        open(new Intent());
        // substring(0, 12) covers the first six counters, "0|" six times, the last being channel
        // 6.
        assertEquals("0|0|0|0|0|0|", counts(0).substring(0, 12));
        location(true, false, false);
        // Pause and resume make the screen check permission and providers again.
        screen.pause().resume();
        assertEquals("0|0|0|0|0|0|", counts(0).substring(0, 12));
        assertTrue(peaks(0).isEmpty());
        // The network provider alone is enough once permission is granted.
        location(true, false, true);
        screen.pause().resume();
        waitFor(300, () -> false);
        assertEquals("0|0|0|0|0|1|", counts(0).substring(0, 12));
    }

    private NumberPicker periodPicker() {
        c.findViewById(R.id.activity_om_channel_setting).performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.dialog_period_picker);
    }

    /** Picks a period in the dialog; returns the channel 6 counter a moment later. */
    private char pick(int seconds) throws Exception {
        // Picker index is seconds / 10 - 1: 10 s is index 0 and 60 s index 5. Five "0|" counters
        // are 10 characters, so charAt(10) is the channel 6 digit.
        periodPicker().setValue(seconds / 10 - 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_period_ok).performClick();
        waitFor(300, () -> false);
        return counts(0).charAt(10);
    }

    @Test
    public void newPeriodWithinTenToSixtySecondsRestartsScan() throws Exception {
        location(true, true, false);
        networks(2437);
        open(new Intent());
        assertEquals(0, periodPicker().getValue());
        // The list grows to two, but picking the current 10 s again does not restart the scan, so
        // the counter still reads 1.
        networks(2437, 2437);
        assertEquals('1', pick(10));
        // The listener is read by reflection so values the picker cannot produce can be passed; 9
        // and 61 lie outside 10 to 60 and leave the scan as it was.
        PeriodDialog.OnPeriodSelectedListener listener = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "listener");
        listener.onPeriodSelected("9");
        listener.onPeriodSelected("61");
        assertEquals('1', pick(10));
        // 60 s is a new period, so the scan restarts and counts both networks; the picker then
        // opens at index 5.
        assertEquals('2', pick(60));
        assertEquals(5, periodPicker().getValue());
        networks(2437, 2437, 2437);
        assertEquals('3', pick(10));
    }
}
