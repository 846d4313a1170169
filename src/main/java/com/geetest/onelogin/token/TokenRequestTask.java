/*
 * Runnable that asks the carrier SDK for the login token using the token id, token key and
 * accessCode stored on the session's bean. It passes a TokenListener that carries this task's
 * startTime for timing.
 */
package com.geetest.onelogin.token;

import com.unicom.xiaowo.login.UniAuthHelper;

/**
 * 中国联通SDK的令牌获取请求任务
 * 使用预取号得到的accessCode通过联通SDK取号
 */
public class TokenRequestTask implements Runnable{
    public final UnicomTokenFetcher session;
    public final long startTime;
    
    public TokenRequestTask(UnicomTokenFetcher session, long startTime) {
        this.session = session;
        this.startTime = startTime;
    }
    
    @Override
    public void run() {
        UniAuthHelper.getInstance(session.context).getLoginToken(
                session.oneLoginBean.getTokenId(),
                session.oneLoginBean.getTokenKey(), 
                session.oneLoginBean.getAccessCode(),
                new TokenListener(this));
    }
}
