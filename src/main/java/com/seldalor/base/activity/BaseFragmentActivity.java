/*
 * Fragment-based counterpart of BaseActivity's finish-all behaviour, without the shared layout. It
 * registers a receiver for the finish-all action in onCreate and unregisters it in onDestroy, and
 * the receiver finishes this activity when that action arrives.
 */
package com.seldalor.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay paired with cancelReceiver in onDestroy so the receiver is released when the
        // activity goes away.
        registerReceiver();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.seltanor.fentu.action_finish_all_activity");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void cancelReceiver() {
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelReceiver();
    }

    /**
     * Ignores null intents and any other action; one broadcast finishes every instance that is
     * still registered.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent == null) {
                return;
            }

            if ("com.seltanor.fentu.action_finish_all_activity".equals(intent.getAction())) {
                BaseFragmentActivity.this.finish();
            }
        }
    };


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }
}
