/*
 * A BroadcastReceiver tied to MainEntryActivity, which creates it in onCreate, registers it for
 * three custom actions, and unregisters it and drops the reference in onDestroy. Both registration
 * calls catch and log any exception instead of throwing it. onReceive returns early when no
 * activity is held.
 */
package com.seldalor.entry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.seltanor.common.log.DebugLog;

public class MainEntryBroadcastReceiver extends BroadcastReceiver {
    private MainEntryActivity activity;

    public MainEntryBroadcastReceiver(MainEntryActivity activity) {
        this.activity = activity;
    }

    /**
     * Registration goes through the activity's context, so the receiver is bound to that
     * activity's lifetime.
     */
    public synchronized void registerReceivers() {
        DebugLog.d("MainEntryBroadcastReceiver", "--------->>> registHomeReceiver()");
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("refreshMsgCount");
        iFilter.addAction("showMsgPoint");
        iFilter.addAction("toRefresCarCount");
        try {
            activity.registerReceiver(this, iFilter);
        } catch (Exception e) {
            DebugLog.e("MainEntryBroadcastReceiver", "registHomeReceiver() error!", e);
        }
    }

    public void unregisterReceivers() {
        try {
            // A second unregister throws IllegalArgumentException, which is caught and logged
            // here.
            activity.unregisterReceiver(this);
        } catch (Exception e) {
            DebugLog.e("MainEntryBroadcastReceiver", "unregisterReceiver() error!", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity == null) {
            return;
        }
    }
}
