package com.belvevex.om;

import static com.belvevex.om.OmMainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.belvevex.network.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.DataSet;

import event.MessageEvent;
import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.text.DecimalFormat;

@RunWith(RobolectricTestRunner.class)
public class PingActivityTest {
    private ActivityController<OmMainActivity> main;
    private ActivityController<PingActivity> ping;
    private PingActivity p;

    @Before
    public void setUp() {
        // Frame callbacks then wait for the clock, so charts and animations do not run on their
        // own between the test's waits.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        if (main != null) main.pause().stop().destroy();
        if (ping != null) ping.pause().stop().destroy();
    }

    private void start(Intent intent) {
        // setup() takes the activity through create, start and resume; p is what sent, bars and
        // tapLabel read.
        ping = Robolectric.buildActivity(PingActivity.class, intent).setup();
        p = ping.get();
    }

    private int sent() {
        // texts gives each value followed by "|", and the count reads "--" before the first ping;
        // so "--|" becomes "0" and "3|" becomes 3.
        return Integer.parseInt(texts(p, R.id.act_om_ping_send).replace("--|", "0|").replace("|", ""));
    }

    private DataSet<?> bars() {
        return ((BarChart) p.findViewById(R.id.act_om_ping_chart)).getData().getDataSets().get(0);
    }

    /** Taps the pause / continue label and lets a ping under way finish and show. */
    private void tapLabel() throws Exception {
        p.findViewById(R.id.act_om_ping_ping).performClick();
        // A condition that never holds turns this into a plain wait of 300 ms.
        waitFor(300, () -> false);
    }

    @Test
    public void pingFromFunctionPageShowsReplyStatistics() throws Exception {
        // The DHCP info is in place before the main screen and the ping input screen read the
        // connection.
        wifi().setDhcpInfo(dhcp());
        main = Robolectric.buildActivity(OmMainActivity.class).setup();
        waitFor(0, () -> true);
        main.get().findViewById(R.id.activity_om_channel_ping).performClick();
        // The input screen is built from the intent the main page's ping entry started.
        PingInputActivity input = Robolectric.buildActivity(PingInputActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        assertEquals("Ping|", texts(input, R.id.view_title_text));
        EditText field = input.findViewById(R.id.activity_om_ping_input_ev);
        GridView presets = input.findViewById(R.id.activity_om_ping_input_gridview);
        String filled = "";
        for (int i = 0; i < 3; i++) {
            // Each click puts that preset into the field, so reading the field after each click
            // collects the three presets in grid order.
            presets.getAdapter().getView(i, null, presets).performClick();
            filled += field.getText() + " ";
        }
        assertEquals("192.0.2.1 192.0.2.53 www.baidu.com ", filled);
        // With the field empty, the start button must open no screen.
        field.setText("");
        input.findViewById(R.id.activity_om_ping_input_btn).performClick();
        assertNull(shadowOf(input).getNextStartedActivity());
        field.setText("127.0.0.1");
        input.findViewById(R.id.activity_om_ping_input_btn).performClick();
        // The ping intent from the click before stays queued on the shadow and is read after the
        // input screen is finished.
        input.findViewById(R.id.view_title_back).performClick();
        assertTrue(input.isFinishing());

        start(shadowOf(input).getNextStartedActivity());
        waitFor(2500, () -> sent() >= 2);
        // Pausing first stops the count, so n and the bars below describe the same pings.
        tapLabel();
        int n = sent();
        assertTrue(n >= 2);
        // min starts at 5000, the value the min label keeps while no reply has come (see the
        // second test).
        float sum = 0, min = 5000, max = 0;
        for (int i = 0; i < bars().getEntryCount(); i++) {
            float y = bars().getEntryForIndex(i).getY();
            sum += y;
            min = Math.min(min, y);
            max = Math.max(max, y);
        }
        // The average is taken over all n sent pings, since 0.00% loss is expected; for example a
        // sum of 3.0 over n = 2 gives "1.50ms|", while min and max print as floats, such as
        // "0.5ms|".
        String delays = new DecimalFormat("#0.00").format(sum / n) + "ms|" + min + "ms|" + max + "ms|";
        assertEquals("127.0.0.1|127.0.0.1|" + n + "|0.00%|" + delays, texts(p, R.id.view_title_text, R.id.act_om_ping_server,
                R.id.act_om_ping_success, R.id.act_om_ping_loss, R.id.act_om_ping_delay, R.id.act_om_ping_min, R.id.act_om_ping_max));
        // One bar per sent ping.
        assertEquals(n, bars().getEntryCount());
        // One more icon lights each second: icons 1 to n now.
        for (int i = 0; i < 6; i++) {
            // With n = 3, icons 1 to 3 have the lit drawable and 4 to 6 the unlit one.
            assertEquals(i < n ? R.drawable.ic_omg_ping_singal_en : R.drawable.ic_omg_ping_singal_un,
                    shadowOf(p.findViewById(id("act_om_ping_signal" + (i + 1))).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void unresolvedNameLosesEveryPingAndPauseHoldsCount() throws Exception {
        // Names under .invalid are reserved and never resolve, so every ping is lost.
        start(new Intent().putExtra("domain", "nohost.invalid"));
        waitFor(2500, () -> sent() >= 1);
        tapLabel();
        int n = sent();
        // After the pause tap the label shows the continue text; min and max keep their starting
        // 5000 and 0 because no reply came.
        assertEquals("继续ping|0|100.00%|5000.0ms|0.0ms|", texts(p, R.id.act_om_ping_ping, R.id.act_om_ping_success,
                R.id.act_om_ping_loss, R.id.act_om_ping_min, R.id.act_om_ping_max));
        assertEquals(0, bars().getEntryCount());
        // While paused, 1.2 s pass with no new ping counted.
        waitFor(1200, () -> false);
        assertEquals(n, sent());
        // The second tap resumes; the label goes back to the pause text and one more ping is sent
        // within tapLabel's wait.
        tapLabel();
        assertEquals("暂停ping|", texts(p, R.id.act_om_ping_ping));
        assertEquals(n + 1, sent());

        // A reply as NetUtils posts it gives a bar and the min and max delay.
        EventBus.getDefault().post(new MessageEvent("time=12.5 ms"));
        EventBus.getDefault().post(new MessageEvent(""));
        // The bar's height is the delay parsed from the reply text.
        assertEquals(12.5f, bars().getEntryForIndex(0).getY(), 0f);
        // As the only reply, 12.5 is both the new min, down from 5000, and the new max, up from 0.
        assertEquals("12.5ms|12.5ms|", texts(p, R.id.act_om_ping_min, R.id.act_om_ping_max));
    }
}
