/*
 * Listens for the SIM_STATE_CHANGED broadcast and reads the current SIM state from
 * TelephonyManager. When the SIM is absent or ready, it logs the state and posts a
 * SimStateChangedEvent on the default EventBus; any other state is ignored.
 */
package com.belvevex.network.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import event.SimStateChangedEvent;

import org.greenrobot.eventbus.EventBus;

import utils.LogUtil;

public class SimStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.intent.action.SIM_STATE_CHANGED".equals(intent.getAction())){
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int state = telephonyManager.getSimState();
            // The event is built with no arguments, so ABSENT and READY differ only in the log
            // line. Subscribers that need the state must query it themselves.
            switch (state){
                case TelephonyManager.SIM_STATE_ABSENT:
                    LogUtil.log("SimStateReceiver received msg:ABSENT");
                    EventBus.getDefault().post(new SimStateChangedEvent());
                    break;
                case TelephonyManager.SIM_STATE_READY:
                    LogUtil.log("SimStateReceiver received msg:READY");
                    EventBus.getDefault().post(new SimStateChangedEvent());
                    break;
            }
        }
    }
}
