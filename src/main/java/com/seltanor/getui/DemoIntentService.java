/*
 * Receives Getui push SDK callbacks as a GTIntentService, and mostly logs them. For a pass-through
 * message, the service first acknowledges it with a feedback call, then decodes the payload to
 * text and forwards it to GetuiMsgUtils together with the shared counter cnt. A new client id is
 * stored on the application and then used to start the application's request setup. Command
 * results are routed by action code to handlers, each of which maps a result code to a string
 * resource for the log. Notification arrivals and clicks, the service pid and the online state are
 * only logged.
 */
package com.seltanor.getui;

import android.content.Context;
import android.util.Log;

import com.seltanor.fentu.R;
import com.seltanor.guadou.FentuApplication;
import com.seldalor.activity.RequestParams;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执<br>
 */
public class DemoIntentService extends GTIntentService {

    /**
     * Static, so one value is shared by every instance and every call. It changes only when a
     * payload equals the push_transmission_data string, and its value after that check is what is
     * passed to GetuiMsgUtils.
     */
    public static int cnt = 0;

    /**
     * Log tag used by every log call in this class.
     */
    public static final String TAG = "GetuiSdkDemo";

    /**
     * Public no-argument constructor with an empty body; all the work happens in the callbacks.
     */
    public DemoIntentService() {

    }


    /**
     * Only logs the pid the SDK reports; nothing is stored.
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    /**
     * Handles a pass-through message: acknowledges it to the SDK, logs its metadata, then turns a
     * non-null payload into text and forwards it.
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // Feedback is sent before the payload is checked, so even a message with a null payload is
        // acknowledged. The boolean result is only logged and the call is not retried.
        boolean ret = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.d(TAG, "call sendFeedbackMessage = " + (ret ? "success" : "failed"));

        Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = "
                + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid);

        // A null payload is logged as an error, and nothing is forwarded to GetuiMsgUtils.
        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // Decodes the bytes with the platform default charset.
            String data = new String(payload);
            
            Log.d(TAG, "receiver payload = " + data);
            // Example: with cnt at 0, a payload equal to push_transmission_data becomes that text
            // plus "-0" and cnt becomes 1, so sendMessage receives 1. Any other payload is
            // forwarded unchanged with the current cnt.
            if (data.equals(getResources().getString(R.string.push_transmission_data))) {
                data += "-" + cnt;
                cnt++;
            }

            // Passes this service as the context; the count passed is the value after any
            // increment above.
            GetuiMsgUtils.Companion.sendMessage(this, data, cnt);
        }

        Log.d(TAG, "----------------------------------------------------------------------------------------------");
    }

    /**
     * Receives the client id the SDK assigns and hands it to the application.
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.i(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // Stored before RequestParams.build and initRequest run, so the client id is already set
        // on the application when they are called.
        FentuApplication.Companion.setGetuiClientid(clientid);
        FentuApplication.instance.initRequest(RequestParams.build(this));
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    /**
     * Dispatches by action code: 10009 goes to setTagResult, 10010 to bindAliasResult, 10011 to
     * unbindAliasResult and 10006 to feedbackResult; any other action is only logged. Each cast
     * requires the SDK to send the matching message subclass for that action, or a
     * ClassCastException is thrown.
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

        int action = cmdMessage.getAction();

        if (action == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10010) {
            bindAliasResult((BindAliasCmdMessage) cmdMessage);
        } else if (action == 10011) {
            unbindAliasResult((UnBindAliasCmdMessage) cmdMessage);
        } else if ((action == 10006)) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    /**
     * Only logs the metadata, title and content of a notification that arrived; nothing is shown
     * or stored here.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        Log.d(TAG, "onNotificationMessageArrived -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = "
                + messageid + "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

    /**
     * Logs the same fields as onNotificationMessageArrived, but for a clicked notification; no
     * navigation happens here.
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        Log.d(TAG, "onNotificationMessageClicked -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = "
                + messageid + "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = " + msg.getTitle() + "\ncontent = "
                + msg.getContent());
    }

    /**
     * Maps the result code of a set-tag command to a string resource and logs it together with the
     * serial number.
     */
    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        // Default text for any code without its own case; case 20005 also keeps this text, because
        // it only breaks.
        int text = R.string.add_tag_unknown_exception;
        // The code string must parse as an int. Otherwise Integer.valueOf throws
        // NumberFormatException and nothing is logged.
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.add_tag_success;
                break;

            case 20001:
                text = R.string.add_tag_error_count;
                break;

            case 20002:
                text = R.string.add_tag_error_frequency;
                break;

            case 20003:
                text = R.string.add_tag_error_repeat;
                break;

            case 20004:
                text = R.string.add_tag_error_unbind;
                break;

            case 20005:
                break;

            case 20006:
                text = R.string.add_tag_error_null;
                break;

            case 20008:
                text = R.string.add_tag_error_not_online;
                break;

            case 20009:
                text = R.string.add_tag_error_black_list;
                break;

            case 20010:
                text = R.string.add_tag_error_exceed;
                break;

            default:
                break;
        }

        Log.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = "
                + getResources().getString(text));

    }

    /**
     * Follows the same pattern as setTagResult for bind-alias results: code 0 or one of the listed
     * 3000x values picks a specific string, and any other code keeps the unknown-exception text.
     */
    private void bindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
        String sn = bindAliasCmdMessage.getSn();
        String code = bindAliasCmdMessage.getCode();

        int text = R.string.bind_alias_unknown_exception;
        // Example: code 30004 has no case, so it falls to default and the log shows the
        // unknown-exception text.
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.bind_alias_success;
                break;
            case 30001:
                text = R.string.bind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.bind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.bind_alias_error_request_filter;
                break;
            case 30005:
                text = R.string.bind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.bind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.bind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.bind_alias_error_sn_invalid;
                break;
            default:
                break;
        }

        Log.d(TAG, "bindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Mirrors bindAliasResult with the unbind_alias strings; it handles exactly the same set of
     * codes.
     */
    private void unbindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMessage) {
        String sn = unBindAliasCmdMessage.getSn();
        String code = unBindAliasCmdMessage.getCode();

        int text = R.string.unbind_alias_unknown_exception;
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.unbind_alias_success;
                break;
            case 30001:
                text = R.string.unbind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.unbind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.unbind_alias_error_request_filter;
                break;
            case 30005:
                text = R.string.unbind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.unbind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.unbind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.unbind_alias_error_sn_invalid;
                break;
            default:
                break;
        }

        Log.d(TAG, "unbindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));

    }

    /**
     * Logs every field of a feedback command result without interpreting any of them.
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = "
                + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }
}
