/*
 * Receives broadcasts and forwards those whose action is PROGRAM_RECEIVER to a registered
 * OnTimerListener, passing the string extra stored under programId. The listener must be set on
 * the same receiver instance that gets the broadcast; otherwise the broadcast is dropped.
 */
package com.torvevo.pandatv.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmUtil extends BroadcastReceiver {
    public static final String RECIVER_TAG = "PROGRAM_RECEIVER";
    public static final String RECIVER_ID = "programId";

    private static AlarmUtil alarmUtil;

    private static Context context;

    private OnTimerListener timerListener;

    public void setTimerListener(OnTimerListener timerListener) {
        this.timerListener = timerListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("AlarmUtil","onReceive:");
        if(RECIVER_TAG.equals(intent.getAction())){
            if (timerListener != null) {
                // Null when the sender put no programId extra into the intent.
                String id = intent.getStringExtra(RECIVER_ID);
                Log.e("AlarmUtil","onReceive:"+id);
                timerListener.onTimeEnd(id);
            }
        }
    }

    public interface OnTimerListener {
        void onTimeEnd(String id);
    }
}
