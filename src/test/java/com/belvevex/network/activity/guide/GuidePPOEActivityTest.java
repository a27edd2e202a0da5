/*
 * Tests the PPPoE step of the setup guide against a local RouterStub. setUp starts the stub and
 * stores its loopback host and port in the "router" preferences before building the activity, so
 * the activity's requests reach the stub. Tests fill in user and password, click next, then check
 * the request line the stub recorded, the loading dialog, failure toasts, resend timing and
 * finishing. tearDown stops the stub, waits for the SocketClient singleton to disconnect and
 * clears its static currentRequest, so no connection or pending request carries into the next
 * test.
 */
package com.belvevex.network.activity.guide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import com.belvevex.network.R;

import dialog.ConfirmDialog;
import event.SocketMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import router.RouterStub;
import socket.SocketClient;

@RunWith(RobolectricTestRunner.class)
public class GuidePPOEActivityTest {

    /**
     * Text of the toast the activity shows when a request fails; tests compare it with the latest
     * toast.
     */
    private static final String FAILED = "请求失败，请重试";
    /**
     * JUnit builds a new test instance per test, so each test gets a fresh stub with no recorded
     * requests.
     */
    private final RouterStub router = new RouterStub();
    private ActivityController<GuidePPOEActivity> controller;
    /**
     * Set only by the back-and-close test; tearDown destroys it only when non-null.
     */
    private ActivityController<GuideUpdateActivity> update;
    private GuidePPOEActivity guide;

    public GuidePPOEActivityTest() throws Exception {
    }

    @Before
    public void setUp() {
        // The stub must be started before getPort is read, and the preferences must be committed
        // before setup runs onCreate, or the activity would not find the host and port.
        router.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("router", 0).edit()
                .putString("router_host", "127.0.0.1").putInt("router_port", router.getPort()).commit();
        controller = Robolectric.buildActivity(GuidePPOEActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuidePPOEActivity.class)).setup();
        guide = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // The activity is destroyed before the stub stops, so its socket is not dropped under a
        // live screen.
        controller.pause().stop().destroy();
        if (update != null) update.pause().stop().destroy();
        router.stop();
        // The SocketClient instance outlives each test, so the next test would otherwise reuse a
        // connection to a stopped stub.
        waitFor(() -> !SocketClient.getInstance().isConnected());
        SocketClient.currentRequest = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("router", 0).edit().clear().commit();
    }

    /** Waits up to 3 s of real time, running what the main thread was handed meanwhile. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each pass idles the main looper, so callbacks the socket thread posted run between
        // checks; the final assert fails the test if the condition never came true.
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private void fillAndSend() {
        guide.userEdit.setText("user@isp");
        guide.passEdit.setText("secret");
        guide.nextButton.performClick();
    }

    /**
     * ConfirmDialog is the leave prompt, so any other showing dialog counts as the loading dialog.
     */
    private static boolean loading() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && !(d instanceof ConfirmDialog) && d.isShowing();
    }

    @Test
    public void nextSendsPppoeSettingsAndZeroClosesTheStep() throws Exception {
        // Next stays disabled and grey until both fields hold text; the user name alone is not
        // enough.
        assertFalse(guide.nextButton.isEnabled());
        assertEquals(Color.parseColor("#B2B2B2"), guide.nextButton.getCurrentTextColor());
        guide.userEdit.setText("user@isp");
        assertFalse(guide.nextButton.isEnabled());
        fillAndSend();
        assertTrue(guide.nextButton.isEnabled());
        assertEquals(Color.WHITE, guide.nextButton.getCurrentTextColor());
        assertTrue(loading());
        // The stub answers with error code 0, which finishes the activity and dismisses the
        // loading dialog.
        waitFor(guide::isFinishing);
        assertFalse(loading());

        assertEquals(1, router.getRequests().size());
        String line = router.getRequests().get(0);
        assertTrue(line.startsWith("SetWizardWan,"));
        // The prefix "SetWizardWan," is 13 characters, so the JSON body starts at index 13.
        JSONObject main = new JSONObject(line.substring(13));
        // Timestamp is in seconds and must be within 10 s of now; it is removed next because it
        // differs on every run.
        assertEquals(System.currentTimeMillis() / 1000, main.getLong("Timestamp"), 10);
        main.remove("Timestamp");
        assertEquals("{\"AppId\":\"com.belvevex.network\",\"Timeout\":0,\"ErrorCode\":0,\"Data\":[{\"WanProto\":2,\"ManualDns\":0,"
                + "\"PppoeUser\":\"user@isp\",\"PppoePass\":\"secret\"},{\"WanDisabled\":1}]}", main.toString());
    }

    @Test
    public void errorCodeTwoSendsAgainAndOtherRepliesReportFailure() throws Exception {
        // Two requests are counted below: the reply with 2 makes the activity send again, and the
        // reply with 7 ends in the failure toast.
        router.setErrorCode(2, 7);
        fillAndSend();
        waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, router.getRequests().size());
        // After a failure the activity stays open and the loading dialog is gone.
        assertFalse(guide.isFinishing() || loading());

        ShadowToast.reset();
        // The event is posted straight on EventBus; the toast is read right after post, so the
        // handler runs on the posting thread, and a body that is not JSON also counts as a
        // failure.
        EventBus.getDefault().post(new SocketMessageEvent(22, "/SetWizardWan,not json"));
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        assertFalse(guide.isFinishing());
    }

    @Test
    public void noReplyIn5sResendsWhileConnectedAndFailsWhenNot() throws Exception {
        // The first send fails with 7, which enables next again so the click below sends a second
        // request.
        router.setErrorCode(7);
        fillAndSend();
        waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // From here the stub records requests without replying, so only the resend timer can send
        // again.
        router.setSilent(true);
        guide.nextButton.performClick();
        waitFor(() -> router.getRequests().size() == 2 && SocketClient.getInstance().isConnected());
        // 4900 ms of looper clock stays short of the 5 s resend; the real sleep gives a wrong
        // early send time to reach the stub.
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        Thread.sleep(200);
        assertEquals(2, router.getRequests().size());
        // This brings the clock to 5000 ms; the socket is still connected, so the activity sends a
        // third request and shows no toast.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        waitFor(() -> router.getRequests().size() == 3);
        Thread.sleep(200);
        assertEquals(3, router.getRequests().size());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Once the stub is gone and the client disconnected, the next 5 s timeout ends in the
        // failure toast instead of a resend.
        router.stop();
        waitFor(() -> !SocketClient.getInstance().isConnected());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAndCloseAskBeforeLeavingAndUpdateLinkMovesOn() {
        // Back press shows the ConfirmDialog; cancel closes it and leaves the activity running.
        guide.onBackPressed();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_confirm_cancel).performClick();
        assertFalse(dialog.isShowing() || guide.isFinishing());

        // The update link finishes this step and starts GuideUpdateActivity, which is built from
        // that started intent.
        guide.findViewById(R.id.pager_guide_ppoe_updateTv).performClick();
        assertTrue(guide.isFinishing());
        update = Robolectric.buildActivity(GuideUpdateActivity.class, shadowOf(guide).getNextStartedActivity()).setup();
        // Close shows the same dialog instance again; confirming it also finishes the update
        // screen started after this one.
        guide.findViewById(R.id.pager_guide_ppoe_close).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_confirm_ensure).performClick();
        assertTrue(update.get().isFinishing());
    }
}
