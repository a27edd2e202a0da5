/*
 * Runs custom views and a SIM broadcast receiver inside a bare Activity under Robolectric. Views
 * are built directly, placed as the content view and driven with synthetic touches, clicks and
 * text. Callbacks and EventBus events go into heard, and drawing is checked from the calls
 * ShadowCanvas records. The test registers itself on the default EventBus around each test so
 * onSim can record SimStateChangedEvents.
 */
package com.belvevex.network;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.belvevex.enterprise.view.DazooChooseCountView;
import com.belvevex.network.view.*;
import com.belvevex.om.view.RaderScanView;

import event.SimStateChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own started Activity, which
     * tearDown destroys.
     */
    private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    private final Activity activity = controller.get();
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void register() {
        // The default bus is process wide, so the test unregisters in tearDown to keep later tests
        // from calling a finished instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
    }

    @Subscribe
    public void onSim(SimStateChangedEvent event) {
        heard.add(event);
    }

    /**
     * Sets the SIM state on the TelephonyManager shadow, broadcasts the change and runs the main
     * looper so the receiver handles it. Returns how many events have been heard in total.
     */
    private int simChange(int state) {
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimState(state);
        activity.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        ShadowLooper.idleMainLooper();
        return heard.size();
    }

    @Test
    public void simReceiverPostsForAbsentAndReadyOnly() {
        // ABSENT and READY each add one event; PIN_REQUIRED and UNKNOWN leave the count at 2.
        assertEquals(1, simChange(TelephonyManager.SIM_STATE_ABSENT));
        assertEquals(2, simChange(TelephonyManager.SIM_STATE_READY));
        assertEquals(2, simChange(TelephonyManager.SIM_STATE_PIN_REQUIRED));
        assertEquals(2, simChange(TelephonyManager.SIM_STATE_UNKNOWN));
        List<String> logs = new ArrayList<>();
        // "belvevex" is LogUtil's tag, so only the receiver's log lines for the two posted states
        // are expected.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("belvevex")) logs.add(item.msg);
        assertEquals(asList("SimStateReceiver received msg:ABSENT", "SimStateReceiver received msg:READY"), logs);
    }

    /** Touches the key with this code as a finger would. */
    private static void press(DazooKeyboard keyboard, int code) {
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                // Touches the centre of the key, with the up event 50 ms after the down.
                float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
                long t = SystemClock.uptimeMillis();
                keyboard.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboard.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        fail("no key " + code);
    }

    /** A keyboard in a frame, below the fields, on screen. */
    private DazooKeyboard keyboardUnder(EditText... fields) {
        // The fields come first in the vertical order and the keyboard's frame last.
        LinearLayout root = new LinearLayout(activity);
        for (EditText field : fields) root.addView(field);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(new DazooKeyboard(activity, null));
        root.addView(parent);
        activity.setContentView(root);
        return (DazooKeyboard) parent.getChildAt(0);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void keyboardTypesAtCursorDeletesHidesShowsAndMovesToAnotherField() {
        EditText field = new EditText(activity), other = new EditText(activity);
        DazooKeyboard keyboard = keyboardUnder(field, other);
        DazooKeyBoardUtil util = new DazooKeyBoardUtil(null, keyboard, field);
        util.setOnVisibilityChangedListener(() -> heard.add("visibility"));
        util.setOnKeyCodeDelClickedListener(() -> heard.add("empty"));
        // Attaching the field sets its input type to TYPE_NULL.
        assertEquals(InputType.TYPE_NULL, field.getInputType());
        // -5 is Keyboard.KEYCODE_DELETE; on an empty field it fires the "empty" listener instead
        // of deleting.
        press(keyboard, -5);
        press(keyboard, '1');
        press(keyboard, '2');
        field.setSelection(1);
        press(keyboard, '9');
        // "12" was typed, the cursor moved after "1", and '9' was inserted there.
        assertEquals("192", text(field));
        press(keyboard, -5);
        field.setSelection(0);
        // Delete removes the character before the cursor: first '9', leaving "12"; at position 0
        // nothing changes and no "empty" is heard, since the field is not empty.
        press(keyboard, -5);
        assertEquals("12", text(field));

        // -4 is Keyboard.KEYCODE_DONE, which hides the keyboard.
        press(keyboard, -4);
        assertEquals(View.GONE, keyboard.getVisibility());
        util.showKeyboard();
        assertEquals(View.VISIBLE, util.getKeyboardVisibility());
        util.hideKeyboard();
        assertEquals(View.GONE, keyboard.getVisibility());
        // DONE, show and hide together produce two visibility notifications.
        assertEquals(asList("empty", "visibility", "visibility"), heard);
        // Switching fields gives the new field TYPE_NULL and shows the keyboard again.
        util.changeEdit(other);
        assertEquals(InputType.TYPE_NULL, other.getInputType());
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        press(keyboard, '7');
        // The '7' goes only to the new field; the first keeps "12".
        assertEquals("12 7", text(field) + " " + text(other));
    }

    @Test
    public void countViewCountsWithPlusMinusAndTypedNumber() {
        DazooChooseCountView view = new DazooChooseCountView(activity, null);
        activity.setContentView(view);
        view.setOnCountChangedListener(heard::add);
        View minus = view.findViewById(R.id.view_choose_count_remove), plus = view.findViewById(R.id.view_choose_count_add);
        EditText number = view.findViewById(R.id.view_choose_count_count);
        plus.performClick();
        plus.performClick();
        assertEquals("2", text(number));
        assertTrue(minus.isShown() && number.isShown());
        minus.performClick();
        minus.performClick();
        // At a count of 0 both the minus button and the number field are hidden.
        assertFalse(minus.isShown() || number.isShown());

        plus.performClick();
        // The field must take focus again once plus has shown it.
        assertTrue(number.requestFocus());
        number.setText("12");
        assertEquals(12, view.getCount());
        number.setText("");
        // Clearing the text counts as 0 and hides both controls again.
        assertFalse(minus.isShown() || number.isShown());
        number.clearFocus();
        // Events: plus, plus, minus, minus, plus, typed 12, cleared text, then a second 0 when
        // focus leaves the field.
        assertEquals(asList(1, 2, 1, 0, 1, 12, 0, 0), heard);
        view.setCount(5);
        plus.performClick();
        // Plus counts on from a value set in code: 5 becomes 6.
        assertEquals("6", text(number));
    }

    @Test
    public void tipViewShowsTipPassesClicksAndSwallowsTouches() {
        TipView tip = new TipView(activity);
        TextView text = tip.findViewById(R.id.tip_net_errorTv);
        tip.setTip("无网络");
        // An empty tip leaves the previous text in place.
        tip.setTip("");
        assertEquals("无网络", text(text));
        long t = SystemClock.uptimeMillis();
        // The tip consumes touches, so they do not reach views beneath it.
        assertTrue(tip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        tip.setListener(heard::add);
        text.performClick();
        // The listener is handed the clicked view.
        assertEquals(asList(text), heard);
    }

    private int px(int dimen) {
        // Dimension resources in whole pixels, for comparing with drawn coordinates.
        return activity.getResources().getDimensionPixelOffset(dimen);
    }

    private static ShadowCanvas draw(View view) {
        // ShadowCanvas records every drawing call with its full coordinates, so a 10 by 10 bitmap
        // is big enough.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    @Test
    public void drawnViewsDrawWithTheirDimensAndColours() {
        ProgressView progress = new ProgressView(activity, null);
        int r = px(R.dimen.layout_dimen_100);
        // 400 steps take the sweep to a full 360 degrees.
        for (int i = 0; i < 400; i++) progress.anim();
        ShadowCanvas canvas = draw(progress);
        assertEquals(360f, canvas.getDrawnArc(0).sweepAngle, 0);
        // A circle of radius r centred on 1.5r: from r/2 to 2.5r on each axis.
        assertEquals(new RectF(r / 2, r / 2, 2.5f * r, 2.5f * r), canvas.getDrawnArc(0).oval);
        assertEquals(Color.RED, canvas.getDrawnArc(0).paint.getColor());
        // Compares only the RGB part, ignoring alpha.
        assertEquals(0x2E7CF6, canvas.getDrawnOval(0).paint.getColor() & 0xFFFFFF);

        int w = px(R.dimen.layout_dimen_400);
        canvas = draw(new ScanNodeView(activity, null));
        // The fifth oval sits 150 px inside a square as wide as layout_dimen_400.
        assertEquals(new RectF(150, 150, w - 150, w - 150), canvas.getDrawnOval(4).oval);
        assertEquals(Color.RED, canvas.getDrawnLine(1).paint.getColor());

        canvas = draw(new LineView(activity, null));
        assertEquals(px(R.dimen.layout_dimen_180) - px(R.dimen.layout_dimen_30), canvas.getDrawnLine(0).startY, 0);
        assertEquals(Color.parseColor("#50DBE4"), canvas.getDrawnLine(1).paint.getColor());
        // A WaveView records the same drawing as a plain View.
        assertEquals(draw(new View(activity)).getDescription(), draw(new WaveView(activity)).getDescription());

        RaderScanView radar = new RaderScanView(activity);
        // A height spec of 0 is UNSPECIFIED with size 0; the width is fixed at 200, and the first
        // arc fills a 200 by 200 box.
        radar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), 0);
        canvas = draw(radar);
        assertEquals(new RectF(0, 0, 200, 200), canvas.getDrawnArc(0).oval);
        assertTrue(canvas.getDrawnArc(0).paint.getShader() instanceof SweepGradient);
    }

    @Test
    public void progressDotFollowsTheArcEndInEveryQuadrant() {
        ProgressView progress = new ProgressView(activity, null);
        // The progress arc is centred on (c, c) with radius r.
        float r = px(R.dimen.layout_dimen_100), c = 1.5f * r;
        for (int degree : new int[]{0, 30, 120, 210, 300, 359}) {
            while (progress.getDegree() < degree) progress.anim();
            RectF dot = draw(progress).getDrawnOval(3).oval;
            double a = Math.toRadians(degree);
            // Angles run clockwise from the top: at 120 degrees sin is 0.866 and cos is -0.5, so
            // the dot is near (c + 0.866r, c + 0.5r). The tolerance of 1.5 px allows for stepping
            // past the exact degree.
            assertEquals(c + r * Math.sin(a), dot.centerX(), 1.5);
            assertEquals(c - r * Math.cos(a), dot.centerY(), 1.5);
        }
    }
}
