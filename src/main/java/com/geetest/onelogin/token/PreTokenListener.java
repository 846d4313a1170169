/*
 * Handles the carrier SDK's pre-fetch reply for a UnicomTokenFetcher session. A reply that arrives
 * after the shared LoginBean is marked timed out is dropped. Otherwise the elapsed time since
 * startTime is recorded, and the result code, accessCode and space-free number are saved on the
 * bean. Success or OPERATOR_PRE_GET_TOKEN_ERROR is then dispatched. TokenRequestTask later passes
 * the stored accessCode back to the SDK.
 */
package com.geetest.onelogin.token;

import android.text.TextUtils;

import com.geetest.onelogin.constant.ErrorCodes;
import com.geetest.onelogin.util.EventTracker;
import com.geetest.onelogin.util.LogUtils;
import com.geetest.onelogin.util.TraceLog;
import com.geetest.onelogin.listener.ResultBuilders.ErrorResults;
import com.geetest.onelogin.listener.ResultBuilders.TokenResults;
import com.geetest.onelogin.listener.ResultDispatcher;
import com.unicom.xiaowo.login.ResultListener;

import org.json.JSONObject;

/**
 * 中国联通SDK预取号监听器
 * 处理预取号结果，保存accessCode和手机号
 */
public class PreTokenListener implements ResultListener {
    public final UnicomTokenFetcher session;
    /**
     * Epoch milliseconds taken by the caller when the pre-fetch started, used to compute the
     * elapsed time.
     */
    public final long startTime;
    
    public PreTokenListener(UnicomTokenFetcher session, long startTime) {
        this.session = session;
        this.startTime = startTime;
    }
    
    @Override
    public void onResult(String result) {
        TraceLog.log("start isTimeout=" + session.oneLoginBean.isTimeout());
        // Timing ends before the timeout check, so it is closed even for a dropped reply.
        EventTracker.getInstance().end("preGetToken");
        
        // 超时检查
        if (session.oneLoginBean.isTimeout()) {
            return;
        }
        
        // 计时记录：耗时
        session.oneLoginBean.setPreGetTokenTime(System.currentTimeMillis() - startTime);
        // Logs only the result length, with 0 for null.
        LogUtils.debug(session.logPrefix + "运营商预取号返回结果为：" + (result == null ? 0 : result.length()));
        
        try {
            JSONObject jsonObject = new JSONObject(result);
            int resultCode = jsonObject.getInt("resultCode");
            // The result code is stored as text in the bean's message before the data fields are
            // read.
            session.oneLoginBean.setMessage(resultCode + "");
            
            JSONObject dataObject = jsonObject.getJSONObject("resultData");
            
            // 保存accessCode用于后续取号
            String accessCode = dataObject.getString("accessCode");
            session.oneLoginBean.setAccessCode(accessCode);
            
            // 获取手机号
            String mobile = dataObject.getString("mobile").replaceAll(" ", "");
            
            // An empty number counts as failure, even though accessCode has already been stored.
            if (!TextUtils.isEmpty(mobile)) {
                session.oneLoginBean.setNumber(mobile);
                // 预取号成功
                ResultDispatcher.dispatchResult(session.oneLoginBean, TokenResults.preGetTokenSuccess(session.oneLoginBean));
            } else {
                ResultDispatcher.dispatchResult(session.oneLoginBean, 
                        ErrorResults.build(ErrorCodes.OPERATOR_PRE_GET_TOKEN_ERROR, session.oneLoginBean, jsonObject));
            }
            
        } catch (Exception e) {
            // Falls back to a plain message when result is null or not JSON.
            try {
                ResultDispatcher.dispatchResult(session.oneLoginBean, 
                        ErrorResults.build(ErrorCodes.OPERATOR_PRE_GET_TOKEN_ERROR, session.oneLoginBean, new JSONObject(result)));
            } catch (Exception ex) {
                ResultDispatcher.dispatchResult(session.oneLoginBean, 
                        ErrorResults.build(ErrorCodes.OPERATOR_PRE_GET_TOKEN_ERROR, session.oneLoginBean, 
                                ErrorResults.fromMessage(result)));
            }
        }
    }
}
