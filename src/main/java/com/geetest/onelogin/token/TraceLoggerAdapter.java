/*
 * Forwards each log call from the carrier SDK, at every level, to LogUtils.log with the same tag
 * and message. Any call whose tag or message is empty is skipped. The level and any throwable are
 * not forwarded.
 */
package com.geetest.onelogin.token;

import android.text.TextUtils;

import com.geetest.onelogin.util.LogUtils;
import com.unicom.xiaowo.login.TraceLogger;

/**
 * 中国联通SDK日志适配器
 * 将联通SDK的TraceLogger接口适配到当前框架的日志系统
 */
public class TraceLoggerAdapter implements TraceLogger {
    public final UnicomTokenFetcher session;
    
    public TraceLoggerAdapter(UnicomTokenFetcher session) {
        this.session = session;
    }
    
    @Override
    public void debug(String tag, String message) {
        // A null or empty tag or message drops the call, and every method here applies the same
        // check.
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message)) {
            LogUtils.log(tag, message);
        }
    }
    
    @Override
    public void error(String tag, String message, Throwable throwable) {
        // The throwable is ignored; only tag and message reach LogUtils.
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message)) {
            LogUtils.log(tag, message);
        }
    }
    
    @Override
    public void info(String tag, String message) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message)) {
            LogUtils.log(tag, message);
        }
    }
    
    @Override
    public void verbose(String tag, String message) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message)) {
            LogUtils.log(tag, message);
        }
    }
    
    @Override
    public void warn(String tag, String message, Throwable throwable) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message)) {
            LogUtils.log(tag, message);
        }
    }
}
