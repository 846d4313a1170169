/*
 * Handles the carrier SDK's token reply for a TokenRequestTask. As with the pre-fetch, replies
 * after a timeout are dropped, and the elapsed time from the task's startTime and the result code
 * are recorded on the bean. A resultData.access_token is stored as the bean's token and dispatched
 * as success. Anything else is dispatched as OPERATOR_REQUEST_TOKEN_ERROR.
 */
package com.geetest.onelogin.token;

import com.geetest.onelogin.constant.ErrorCodes;
import com.geetest.onelogin.util.EventTracker;
import com.geetest.onelogin.util.LogUtils;
import com.geetest.onelogin.util.TraceLog;
import com.geetest.onelogin.listener.ResultBuilders.ErrorResults;
import com.geetest.onelogin.listener.ResultBuilders.TokenResults;
import com.geetest.onelogin.listener.ResultDispatcher;
import com.unicom.xiaowo.login.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中国联通SDK Token获取监听器
 * 处理取号结果
 */
public class TokenListener implements ResultListener {
    public final TokenRequestTask parent;
    
    public TokenListener(TokenRequestTask task) {
        this.parent = task;
    }
    
    @Override
    public void onResult(String result) {
        TraceLog.log("request isTimeout=" + parent.session.oneLoginBean.isTimeout());
        // Timing ends before the timeout check, so the event is closed for dropped replies too.
        EventTracker.getInstance().end("requestToken");
        
        // 超时检查
        if (parent.session.oneLoginBean.isTimeout()) {
            return;
        }
        
        // 计时记录：耗时
        parent.session.oneLoginBean.setRequestTokenTime(System.currentTimeMillis() - parent.startTime);
        LogUtils.debug(parent.session.logPrefix + "运营商取号返回结果为：" + (result == null ? 0 : result.length()));
        
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("resultCode");
            parent.session.oneLoginBean.setMessage(code + "");
            
            JSONObject data = jsonObject.getJSONObject("resultData");
            // The token key here is access_token, which differs from the fields in the pre-fetch
            // reply.
            String token = data.getString("access_token");
            parent.session.oneLoginBean.setToken(token);
            
            ResultDispatcher.dispatchResult(parent.session.oneLoginBean, 
                    TokenResults.requestTokenSuccess(parent.session.oneLoginBean));
                    
        } catch (Exception e) {
            try {
                // A null result is turned into a JSONException so it reaches the plain-message
                // branch instead of building a JSONObject from null.
                if (result == null) {
                    throw new JSONException("result is null");
                }
                ResultDispatcher.dispatchResult(parent.session.oneLoginBean, 
                        ErrorResults.build(ErrorCodes.OPERATOR_REQUEST_TOKEN_ERROR, parent.session.oneLoginBean, new JSONObject(result)));
            } catch (JSONException ex) {
                ResultDispatcher.dispatchResult(parent.session.oneLoginBean, 
                        ErrorResults.build(ErrorCodes.OPERATOR_REQUEST_TOKEN_ERROR, parent.session.oneLoginBean, 
                                ErrorResults.fromMessage(result)));
            }
        }
    }
}
