/*
 * Tests the security check screen, which shows each check's row, wait indicator and result image
 * in turn and ends with a score in act_om_security_safeTv. connect makes the shadow WifiManager
 * report a connection to AP plus a single scan result with the given BSSID and capabilities. An
 * open network or a scan result whose BSSID does not match loses 25 points, and expected scores
 * also subtract dnsFlags, so they hold whatever IpUtil.isDnsHijacked reports in the test
 * environment. waitFor alternates short real sleeps with 100 ms of looper clock, so checks on
 * other threads and the screen's delays both move on.
 */
package com.belvevex.om;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.*;
import android.view.View;
import android.widget.TextView;

import com.belvevex.network.R;

import net.IpUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.Collections;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class NetSecurityCheckActivityTest {
    /**
     * BSSID the connection always reports; the scan result's BSSID is compared against it.
     */
    private static final String AP = "aa:bb:cc:00:00:01";

    /** Frames run as the looper's clock moves instead of moving it: the delays keep their order. */
    @Before
    public void frameClock() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void startButtonRunsTheWholeCheckAndShowsScore() throws Exception {
        // Encrypted and with a matching scan result, so only dnsFlags can lower the score.
        connect(AP, "[WPA2-PSK-CCMP][RSN-PSK-CCMP][ESS]");
        // Left unresumed: its ripple timer, which no pause stops, would animate on into later tests.
        ActivityController<OmMainActivity> main = Robolectric.buildActivity(OmMainActivity.class).create().start().visible();
        // 100 ms of looper clock lets the main page finish laying out before the start row is
        // clicked.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        main.get().findViewById(R.id.act_om_main0_startImg).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<NetSecurityCheckActivity> c = Robolectric.buildActivity(NetSecurityCheckActivity.class, intent).setup();
        Activity a = c.get();
        View block = a.findViewById(R.id.act_om_security_animLy), scan = a.findViewById(R.id.act_om_security_scanLy);
        // After 2100 ms the block has moved down to layout_dimen_150 while the scan image is not
        // yet rotated: scanning starts only after the entry animation.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(a.getResources().getDimensionPixelOffset(R.dimen.layout_dimen_150), block.getTranslationY(), 0.5);
        assertEquals(0, scan.getRotation(), 0);
        // The first row appears with the first step label while the second row is still invisible.
        waitFor(() -> shown(a, R.id.act_om_security_infoLy1));
        assertTrue(scan.getRotation() > 0);
        assertEquals("检测是否加密", text(a, R.id.act_om_security_infoTv1));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.act_om_security_infoLy2).getVisibility());
        // Once the first result image shows, the fourth row and the second wait indicator are
        // visible too.
        waitFor(() -> shown(a, R.id.act_om_security_infoImg1));
        assertTrue(shown(a, R.id.act_om_security_infoLy4) && shown(a, R.id.act_om_security_infoWait2));
        waitFor(() -> shown(a, R.id.act_om_security_infoImg4));
        assertTrue(!shown(a, R.id.act_om_security_infoWait1) && shown(a, R.id.act_om_security_infoImg2)
                && shown(a, R.id.act_om_security_infoImg3) && !shown(a, R.id.act_om_security_infoWait4));
        // The score reads "--" until every check has finished.
        assertEquals("--", text(a, R.id.act_om_security_safeTv));
        waitFor(() -> !"--".equals(text(a, R.id.act_om_security_safeTv)));
        assertEquals(String.valueOf(100 - dnsFlags()), text(a, R.id.act_om_security_safeTv));
        assertEquals("检测网络连通性", text(a, R.id.act_om_security_infoTv1));
        // The fourth row going GONE marks the end of the check, with the third row left visible.
        waitFor(() -> a.findViewById(R.id.act_om_security_infoLy4).getVisibility() == View.GONE);
        assertTrue(shown(a, R.id.act_om_security_infoLy3));
        c.pause().stop().destroy();
        // Never resumed, so the main page is only stopped and destroyed.
        main.stop().destroy();
    }

    @Test
    public void openNetworkOrUnmatchedBssidLoses25() throws Exception {
        connect(AP, "[ESS]");
        // An open network and a scan result with another BSSID each score 75 before the DNS flags.
        assertEquals(String.valueOf(75 - dnsFlags()), score());
        connect("aa:bb:cc:00:00:02", "[WPA2-PSK-CCMP][ESS]");
        assertEquals(String.valueOf(75 - dnsFlags()), score());
    }

    /** A forging DNS sets the hijack flag and, through it, the fishing flag: 25 each. */
    private static int dnsFlags() {
        return IpUtil.isDnsHijacked() ? 50 : 0;
    }

    private static String score() throws Exception {
        // Built without an intent, so the check runs as soon as the screen is set up.
        ActivityController<NetSecurityCheckActivity> c = Robolectric.buildActivity(NetSecurityCheckActivity.class).setup();
        Activity a = c.get();
        // Waits for the same end marker as the full test; the score is read after destroy, from
        // the views that still hold it.
        waitFor(() -> a.findViewById(R.id.act_om_security_infoLy4).getVisibility() == View.GONE);
        c.pause().stop().destroy();
        return text(a, R.id.act_om_security_safeTv);
    }

    private static void connect(String scanBssid, String capabilities) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The connection BSSID is always AP, whatever scanBssid is.
        shadowOf(info).setBSSID(AP);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Activity.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult result = new ScanResult();
        result.BSSID = scanBssid;
        result.capabilities = capabilities;
        shadowOf(wifi).setScanResults(Collections.singletonList(result));
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets the IO checks run on their threads while the main looper's clock moves on. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 200 passes: about 1 s of sleeps but up to 20 s of looper clock.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }
}
