/*
 * Wizard screen that collects a PPPoE user name and password and sends them to the device over the
 * shared SocketClient as a SetWizardWan request, then waits for the reply on the event bus.
 * sendWanSettings builds the newline-terminated request, clears wanReplied and schedules a
 * 5-second check on WanPollHandler. The handler resends while no reply has arrived and the socket
 * is connected, and reports failure when it is not. Event sets wanReplied on a matching reply,
 * then closes the screen on ErrorCode 0, resends on ErrorCode 2 and reports failure otherwise. An
 * RxBinding stream keeps the submit button enabled only while both fields are non-empty.
 */
package com.belvevex.network.activity.guide;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import base.BaseActivity;

import com.belvevex.network.R;
import com.jakewharton.rxbinding2.widget.RxTextView;

import dialog.ConfirmDialog;

import event.SocketMessageEvent;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import socket.ResponseUtil;
import socket.SocketClient;

import utils.AppInfoUtil;
import utils.AppManager;

public class GuidePPOEActivity extends BaseActivity {

    public EditText userEdit;
    public EditText passEdit;

    public TextView nextButton;

    /**
     * Cleared by each send and set by Event on a SetWizardWan reply; WanPollHandler reads it to
     * decide whether to resend.
     */
    public boolean wanReplied;
    public WanPollHandler pollHandler;
    public ConfirmDialog exitDialog;

    /**
     * Runs on the main thread for every socket message. The name check drops the event unless
     * AppManager reports this activity as the current one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SocketMessageEvent event){
        if (!AppManager.getCurrentActivityName().equals(getClass().getSimpleName())){
            return;
        }

        if (event.type == 22){
            if (ResponseUtil.isResponseOf(event.content,"/SetWizardWan")){
                // Any SetWizardWan reply sets this, which stops the 5-second resend loop in
                // WanPollHandler until the next send clears it.
                wanReplied = true;
                JSONObject object;
                try {
                    object = ResponseUtil.parseJson(event.content);
                    hideLoading();

                    // optInt returns 0 when ErrorCode is absent, so a reply without that key also
                    // counts as success and finishes the screen.
                    if (object != null && object.optInt("ErrorCode") == 0){
                        finish();
                    }else if (object != null && object.optInt("ErrorCode") == 2){
                        // Resending also clears wanReplied and restarts the 5-second check.
                        sendWanSettings();
                    }else {
                        AppManager.onRequestFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppManager.onRequestFailed();
                }
            }else {
                // Other replies are matched by raw substring. If one carries ErrorCode 2 while
                // SetWizardWan is still the client's current request, the settings are sent again.
                if (event.content.contains("\"ErrorCode\":2")){
                    if ("/SetWizardWan".equals(SocketClient.currentRequest)){
                        sendWanSettings();
                    }
                }

            }

        }
    }

    /**
     * The dialog is built once and reused. Confirming calls AppManager.exitGuide, and a cancel
     * click does nothing here. The isShowing check keeps a second tap from showing it again.
     */
    public final void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new ConfirmDialog(this);
            exitDialog.setMessage(getResources().getString(R.string.dialog_guide_exit_info));
            exitDialog.setEnsureText(getResources().getString(R.string.ensure));
            exitDialog.setCancelText(getResources().getString(R.string.dazoo_cancel));
            exitDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                @Override
                public void onClick(boolean isClickEnsure) {
                    if (isClickEnsure) {
                        AppManager.exitGuide();
                    }
                }
            });

        }
        if (exitDialog != null && !exitDialog.isShowing())
            exitDialog.show();

    }

    /**
     * Back never leaves the screen directly; it always asks for confirmation first.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEdit = findViewById(R.id.pager_guide_ppoe_userEv);
        passEdit = findViewById(R.id.pager_guide_ppoe_passEv);
        // Close Guide
        findViewById(R.id.pager_guide_ppoe_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        // Finishing after starting GuideUpdateActivity removes this screen, so going back from
        // there does not return here.
        findViewById(R.id.pager_guide_ppoe_updateTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuidePPOEActivity.this,GuideUpdateActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Submit
        nextButton = findViewById(R.id.pager_guide_ppoe_nextTv);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendWanSettings();
            }
        });

        // combineLatest emits only after both fields have emitted. textChanges emits the current
        // text on subscribe, so the button state is set at once and starts disabled for empty
        // fields.
        Observable.combineLatest(RxTextView.textChanges(userEdit), RxTextView.textChanges(passEdit), new BiFunction<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean apply(CharSequence user, CharSequence pass) throws Exception {
                if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pass)){
                    return false;
                }else {
                    return true;
                }
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean filled) throws Exception {
                if (filled){
                    nextButton.setEnabled(true);
                    nextButton.setTextColor(Color.WHITE);
                    nextButton.setBackground(ContextCompat.getDrawable(GuidePPOEActivity.this,R.drawable.shape_wireless_save));
                }else {
                    nextButton.setEnabled(false);
                    nextButton.setTextColor(Color.parseColor("#B2B2B2"));
                    nextButton.setBackground(ContextCompat.getDrawable(GuidePPOEActivity.this,R.drawable.shape_send_disable));
                }
            }
        });


        // Holds only a soft reference to this activity, and onDestroy clears its queue and drops
        // it.
        pollHandler = new WanPollHandler(this);


    }

    @Override
    public int getLayoutId() {
        return R.layout.pager_guide_ppoe;
    }

    /**
     * Example request: "SetWizardWan," followed by a JSON object with AppId, Timeout 0, ErrorCode
     * 0, Timestamp and a Data array of two objects, then a newline. The first object holds the WAN
     * fields with the typed user and password, and the second holds WanDisabled 1.
     */
    public final void sendWanSettings(){
        showLoading();
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("SetWizardWan");
            builder.append(",");

            JSONArray array = new JSONArray();

            JSONObject object = new JSONObject();
            object.put("WanProto",2);
            object.put("ManualDns",0);
            object.put("PppoeUser",userEdit.getText().toString());
            object.put("PppoePass",passEdit.getText().toString());
            array.put(object);

            object = new JSONObject();
            object.put("WanDisabled",1);
            array.put(object);

            JSONObject main = new JSONObject();
            main.put("AppId", AppInfoUtil.getAppId(this));
            main.put("Timeout", 0);
            main.put("ErrorCode", 0);
            // Integer division gives whole seconds, for example 12345 ms becomes 12.
            main.put("Timestamp",System.currentTimeMillis()/1000);
            main.put("Data", array);

            builder.append(main.toString());
            builder.append("\n");

            // The builder always holds at least the prefix here, so the send runs whenever the
            // JSON was built.
            if (!TextUtils.isEmpty(builder.toString())) {
                // Event compares against currentRequest when a reply arrives without the
                // SetWizardWan path.
                SocketClient.currentRequest = "/SetWizardWan";
                wanReplied = false;
                SocketClient.getInstance().send(builder.toString().getBytes());
                // Each send replaces any queued check with one 5 s later, so the settings are sent
                // again every 5 s until a reply to this send sets wanReplied or the socket drops.
                pollHandler.removeMessages(1);
                pollHandler.sendEmptyMessageDelayed(1, 5000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        // Removing all messages with a null token stops a queued resend from running after the
        // screen is gone. Dismissing the dialog keeps it from staying attached to the destroyed
        // window.
        super.onDestroy();
        if (pollHandler != null){
            pollHandler.removeCallbacksAndMessages(null);
            pollHandler = null;
        }

        if (exitDialog != null && exitDialog.isShowing()){
            exitDialog.dismiss();
        }
    }

    /**
     * Message 1 is the resend check. The soft reference lets the activity be collected while a
     * check is queued, and a cleared reference drops the message.
     */
    public static class WanPollHandler extends Handler{

        public SoftReference<GuidePPOEActivity> activityRef;

        public WanPollHandler(GuidePPOEActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GuidePPOEActivity activity = activityRef.get();
            if (activity == null){
                return;
            }

            switch (msg.what){
                case 1:
                    // Resends only if no reply came since the last send. On a dropped connection
                    // it reports failure and schedules nothing, which ends the loop.
                    if (!activity.wanReplied){
                        if (SocketClient.getInstance().isConnected()){
                            activity.sendWanSettings();
                        }else {
                            AppManager.onRequestFailed();
                        }
                    }
                    break;
            }
        }
    }
}
