/*
 * Entry activity to which the WeChat SDK delivers requests and responses. Both onCreate and
 * onNewIntent pass the current intent to WXHelper, which is expected to call onReq or onResp on
 * this activity, and each of those closes it. When WXHelper cannot handle the intent, a no-network
 * toast is shown and the activity finishes at once.
 */
package com.seltanor.fentu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.seltanor.common.log.DebugLog;
import com.seltanor.fentu.R;
import com.seldalor.activity.ToastHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String TAG = WXEntryActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        if (!WXHelper.getInstance().handleIntent(getIntent(), this)) {
            ToastHelper.show(R.string.net_error_nonet);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        DebugLog.i(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.d(TAG, "onNewIntent");
        // setIntent must come first so that getIntent below returns the new intent rather than the
        // one from onCreate.
        setIntent(intent);
        if (!WXHelper.getInstance().handleIntent(getIntent(), this)) {
            ToastHelper.show(R.string.net_error_nonet);
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        DebugLog.d(TAG, "onReq | " + req.toString());
        // Every request type, including a message request from WeChat, is only logged before the
        // activity closes.
        switch (req.getType()) {
        case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
            break;
        default:
            break;
        }
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The result code is only logged; nothing here acts on success or failure.
        DebugLog.d(TAG, "onResp | " + resp.errCode);
        finish();
    }
}
