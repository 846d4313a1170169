/*
 * Performs the pre_get_token call and passes its outcome to a token fetcher chosen by operator. On
 * a background thread, requestPreToken builds a JSON body, encrypts it with the bean's salt, signs
 * it and posts it. onPostExecute then hands the reply to handleResult, which decrypts it with the
 * same salt. A reply with status 200 stores the expire time, token id and token key on the shared
 * LoginBean and starts the matching fetcher. Empty, undecryptable, non-200 or malformed replies
 * are dispatched as errors. stopRequest lets the owner cancel a running fetcher.
 */
package com.geetest.onelogin.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.geetest.onelogin.bean.LoginBean;
import com.geetest.onelogin.config.SdkConfig;
import com.geetest.onelogin.constant.ErrorCodes;
import com.geetest.onelogin.crypto.TransportCipher;
import com.geetest.onelogin.crypto.sign.Signer;
import com.geetest.onelogin.risk.RiskInfo;
import com.geetest.onelogin.util.EventTracker;
import com.geetest.onelogin.util.HttpClient;
import com.geetest.onelogin.util.LogUtils;
import com.geetest.onelogin.util.SignUtils;
import com.geetest.onelogin.util.TraceLog;
import com.geetest.onelogin.listener.ResultBuilders.ErrorResults;
import com.geetest.onelogin.listener.ResultDispatcher;
import com.geetest.onelogin.token.MobileTokenFetcher;
import com.geetest.onelogin.token.TelecomTokenFetcher;
import com.geetest.onelogin.token.TokenFetcher;
import com.geetest.onelogin.token.UnicomTokenFetcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预取请求异步类。
 */
public class PreTokenTask extends AsyncTask<String, Void, String> implements TaskCallback{

    /**
     * Null until a status-200 reply selects a fetcher, and stays null for an unknown operator
     * code.
     */
    public TokenFetcher tokenFetcher;
    public Context context;
    public LoginBean oneLoginBean;

    public PreTokenTask(Context context, LoginBean oneLoginBean) {
        this.context = context;
        this.oneLoginBean = oneLoginBean;
    }

    /**
     * Maps the operator code set by LoginStarter to a fetcher, with one class each for CM, CU and
     * CT. Any other code dispatches OPERATOR_ERROR and leaves tokenFetcher null, so no token
     * request follows.
     */
    private void selectFetcher() {
        switch (oneLoginBean.getOperator()) {
            case "CM":
                // 移动运营商
                tokenFetcher = new MobileTokenFetcher(context, oneLoginBean);
                break;
            case "CU":
                // 联通运营商
                tokenFetcher = new UnicomTokenFetcher(context, oneLoginBean);
                break;
            case "CT":
                // 电信运营商
                tokenFetcher = new TelecomTokenFetcher(context, oneLoginBean);
                break;
            default:
                // 无效
                ResultDispatcher.dispatchResult(oneLoginBean, ErrorResults.build(ErrorCodes.OPERATOR_ERROR, oneLoginBean,
                        ErrorResults.fromMessage("Currently getting operators error:"
                                + oneLoginBean.getOperator())));
                break;
        }

        if (tokenFetcher != null) {
            tokenFetcher.requestToken();
        }
    }

    @Override
    public String doInBackground(String... strings) {
        // A task cancelled before it runs skips the network call and returns null.
        if (isCancelled()) {
            return null;
        }
        return requestPreToken();
    }

    /**
     * Uses the salt set by LoginStarter; handleResult decrypts with the same value.
     */
    public String encrypt(String baseData) {
        return TransportCipher.encrypt(baseData, oneLoginBean.getRandom());
    }

    @Override
    public void onPostExecute(String content) {
        // Ends the PRE_GET_TOKEN timing started in requestPreToken, even when the task was
        // cancelled.
        EventTracker.getInstance().end("PRE_GET_TOKEN");
        // A cancelled task drops the reply without dispatching anything.
        if (isCancelled()) {
            LogUtils.debug("请求被关闭");
            return;
        }

        handleResult(content);
    }

    /**
     * 向 pre_get_token 接口中发送请求。
     */
    public String requestPreToken() {
        EventTracker.getInstance().start("PRE_GET_TOKEN");
        // The whole encrypted body is sent in the opsalt field, so the variable random holds
        // ciphertext, not the salt.
        String random = encrypt(buildRequestBody());
        // Unix time in whole seconds; for example, 1700000000123 ms becomes "1700000000".
        String timestamp = System.currentTimeMillis() / 1000 + "";
        String processId =  oneLoginBean.getProcessId();
        // The signature covers app id, client type, process id, timestamp, sdk value and encrypted
        // body, joined in that order and keyed by process id. The fields put below carry the same
        // values, so a change on one side needs the same change on the other.
        String sign = Signer.sign(oneLoginBean.getAppId() + "1"
                + processId + timestamp + "2.1.1" + random, SignUtils.getSignKey(processId));
        JSONObject requestJSONObject = new JSONObject();
        try {
            requestJSONObject.put("opsalt", random);
            requestJSONObject.put("clienttype", "1");
            requestJSONObject.put("sdk", "2.1.1");
            requestJSONObject.put("timestamp", timestamp);
            requestJSONObject.put("process_id", processId);
            requestJSONObject.put("sign", sign);
        } catch (JSONException e) {
            LogUtils.error("pre_get_token opsalt JSON构造错误:" + e.toString());
        }
        // The flag is set before the call, whether or not the post succeeds.
        oneLoginBean.setPreTokenRequest(true);
        // Posts with a 5000 ms limit; an empty or null return is treated as a request error in
        // handleResult.
        return HttpClient.post(oneLoginBean.getApiServer() + "/pre_get_token", requestJSONObject, 5000);
    }

    /**
     * 对接口返回值进行处理，根据接口返回值及运营商类型进行后续操作。
     *
     * @param preTokenResult：pre_get_token接口返回值。
     */
    public void handleResult(String preTokenResult) {
        // An empty reply gives PRE_GET_TOKEN_ERROR. A reply that decrypts to nothing gives
        // PRE_GET_TOKEN_DECRYPT_ERROR carrying the raw reply. Only a non-empty decrypted value is
        // parsed as JSON.
        if (TextUtils.isEmpty(preTokenResult)) {
            // 接口返回为空
            ResultDispatcher.dispatchResult(oneLoginBean, ErrorResults.build(ErrorCodes.PRE_GET_TOKEN_ERROR,
                    oneLoginBean, ErrorResults.fromMessage("Currently pre_get_token request error")));
            return;
        }

        TraceLog.log("pre_get_token result=" + preTokenResult);
        String value = TransportCipher.decrypt(preTokenResult, oneLoginBean.getRandom());
        if (TextUtils.isEmpty(value)) {
            // 解密结果为空
            ResultDispatcher.dispatchResult(oneLoginBean, ErrorResults.build(ErrorCodes.PRE_GET_TOKEN_DECRYPT_ERROR,
                    oneLoginBean, ErrorResults.fromMessage(preTokenResult)));
            return;
        }

        // Only the length of the decrypted value is traced, not its content.
        TraceLog.log("pre_get_token value length=" + value.length());
        LogUtils.debug("pre_get_token 请求成功");
        try {
            // 将返回的数据进行 JSON 数据构建
            JSONObject jsonObject = new JSONObject(value);

            // status 为200时为接口请求成功
            if (jsonObject.getInt("status") == 200) {
                // A missing or mistyped field throws here and falls into the catch, even when
                // status is 200.
                int expireTime = jsonObject.getInt("expire_time");
                oneLoginBean.setExpireTime(expireTime);
                oneLoginBean.setTokenId(jsonObject.getString("get_token_id"));
                oneLoginBean.setTokenKey(jsonObject.getString("get_token_key"));
                // Token id and key must be stored before this call, because TokenRequestTask later
                // reads them from the bean.
                selectFetcher();
            } else {
                // status非200时为接口请求失败
                ResultDispatcher.dispatchResult(oneLoginBean,
                        ErrorResults.build(ErrorCodes.PRE_GET_TOKEN_ERROR,
                                oneLoginBean, jsonObject));
            }
        } catch (Exception e) {
            LogUtils.error("pre_get_token 接口返回值异常,错误信息为:" + e.toString());
            // First tries to attach the decrypted value as JSON so the error carries its fields;
            // if it is not JSON at all, it falls back to a plain message.
            try {
                ResultDispatcher.dispatchResult(oneLoginBean,
                        ErrorResults.build(ErrorCodes.PRE_GET_TOKEN_ERROR, oneLoginBean, new JSONObject(value)));
            } catch (JSONException e1) {
                ResultDispatcher.dispatchResult(oneLoginBean, ErrorResults.build(ErrorCodes.PRE_GET_TOKEN_ERROR, oneLoginBean,
                        ErrorResults.fromMessage(value)));
            }
        }
    }

    /**
     * 构造预取号请求体。
     *
     * @return 预取号接口的请求json格式。
     */
    public String buildRequestBody() {
        // A JSONException keeps the fields already put and is only logged, so the body may be
        // partial.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("app_id", oneLoginBean.getAppId());
            jsonObject.put("operator", oneLoginBean.getOperator());
            // pre_token_type is 1 when SdkConfig enables it, otherwise 0.
            jsonObject.put("risk_info", RiskInfo.collect(context));
            jsonObject.put("pre_token_type",
                    SdkConfig.getInstance().isPreTokenTypeEnabled() ? 1 : 0);
        } catch (JSONException e) {
            LogUtils.error("pre_get_token JSON 构造错误:" + e.toString());
        }

        return jsonObject.toString();
    }

    @Override
    public void stopRequest() {
        if (tokenFetcher != null) {
            tokenFetcher.cancel();
        }
    }
}
