/*
 * Runs the checks needed before a phone-number token pre-fetch can start, then starts it.
 * startRequest sends an error result and stops when there is no network, no SIM card, no data
 * network, or an operator code other than CM, CU or CT. Otherwise it records the operator, sets a
 * random salt on the shared LoginBean, arms a one-shot timeout timer and runs a PreTokenTask. The
 * LoginBean is shared by this starter, the task and the timer. onTimeout marks the bean timed out
 * so that later listeners drop their replies. Both cancel and a timeout stop the task through
 * cancelTasks.
 */
package com.geetest.onelogin.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.geetest.onelogin.bean.DataSimBean;
import com.geetest.onelogin.bean.LoginBean;
import com.geetest.onelogin.config.SdkConfig;
import com.geetest.onelogin.constant.ErrorCodes;
import com.geetest.onelogin.listener.ResultBuilders.ErrorResults;
import com.geetest.onelogin.listener.ResultDispatcher;
import com.geetest.onelogin.util.EventTracker;
import com.geetest.onelogin.util.LogUtils;
import com.geetest.onelogin.util.NetworkUtils;
import com.geetest.onelogin.util.SignUtils;
import com.geetest.onelogin.util.SimCardUtils;
import com.geetest.onelogin.util.SimUtils;
import com.geetest.onelogin.util.ThreadFactories;
import com.geetest.onelogin.util.TraceLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 登录处理类。
 */
public class LoginStarter {

    /**
     * Set only by startRequest and null until then, so cancelTasks checks for null before using
     * it.
     */
    public PreTokenTask preTokenTask;
    public Context context;
    /**
     * Request state shared with PreTokenTask and the timeout callback; its state flag tells
     * onTimeout whether a result was already delivered.
     */
    public LoginBean oneLoginBean;

    public LoginStarter(Context context, LoginBean oneLoginBean) {
        this.context = context;
        this.oneLoginBean = oneLoginBean;
    }

    /**
     * Stops the token fetcher first through stopRequest. It then cancels the AsyncTask with
     * interruption, but only while the task is running and not already cancelled.
     */
    private void cancelTasks() {
        if (preTokenTask != null) {
            preTokenTask.stopRequest();
        }
        if (preTokenTask != null && !preTokenTask.isCancelled() && preTokenTask.getStatus() == AsyncTask.Status.RUNNING) {
            preTokenTask.cancel(true);
        }
    }

    /**
     * Runs on the scheduler thread after the delay. The timeout flag is set before the error is
     * dispatched, so listeners that reply later see isTimeout and return without sending a result.
     */
    private void onTimeout() {
        // 已有结果返回，不作处理
        if (oneLoginBean.isState()) return;
        EventTracker.getInstance().end("preGetTokenTimeoutChecker");
        //超时退出流程
        oneLoginBean.setTimeout(true);
        ResultDispatcher.dispatchError(oneLoginBean, ErrorResults.build(ErrorCodes.TIMEOUT, oneLoginBean, ErrorResults.fromMessage("Time out")));
        cancelTasks();
    }

    // 手动关闭
    public void cancel() {
        // Stops the pending timer that startRequest stored in SdkConfig, then stops the task.
        SdkConfig.getInstance().cancelTimeoutService();
        cancelTasks();
    }

    // 检查环境并发起预取号请求
    public void startRequest() {
        /**判断当前网络是否开启*/
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ResultDispatcher.dispatchError(oneLoginBean, ErrorResults.build(ErrorCodes.NETWORK_UNAVAILABLE, oneLoginBean, ErrorResults.fromMessage("Current network is unavailable")));
            return;
        }

        /**判断当前手机是否有电话卡*/
        if (!SimCardUtils.hasSimCard(context)) {
            ResultDispatcher.dispatchError(oneLoginBean, ErrorResults.build(ErrorCodes.NO_SIM_CARD, oneLoginBean, ErrorResults.fromMessage("Current phone does not have a calling card")));
            return;
        }

        /*判断当前手机是否支持蜂窝网络*/
        if (!SimCardUtils.hasDataNetwork(context)) {
            ResultDispatcher.dispatchError(oneLoginBean, ErrorResults.build(ErrorCodes.NO_DATA_NETWORK, oneLoginBean, ErrorResults.fromMessage("The current mobile phone has a calling card but no data network")));
            return;
        }

        TraceLog.log("startRequest oneLoginBean=" + oneLoginBean +
                " op=" + oneLoginBean.getOneloginOperator());
        // An operator already set on the bean takes priority. Otherwise the operator is read from
        // the data SIM and only CM, CU and CT are accepted; an empty string or any other code ends
        // with OPERATOR_ERROR.
        if (TextUtils.isEmpty(oneLoginBean.getOneloginOperator())) {
            DataSimBean dataSimBean = SimUtils.getDataSimBean(context);
            String operator = dataSimBean.getOperator();
            LogUtils.debug("当前判断的运营商为：" + operator);
            if (TextUtils.isEmpty(operator)) {
                ResultDispatcher.dispatchError(oneLoginBean, ErrorResults.build(ErrorCodes.OPERATOR_ERROR, oneLoginBean, ErrorResults.fromMessage("Currently getting operators error:" + operator)));
                return;
            }

            if (!"CM".equals(operator) && !"CU".equals(operator) && !"CT".equals(operator)) {
                ResultDispatcher.dispatchError(oneLoginBean, ErrorResults.build(ErrorCodes.OPERATOR_ERROR, oneLoginBean, ErrorResults.fromMessage("Currently getting operators error:" + operator)));
                return;
            }

            oneLoginBean.setOperator(operator);
            oneLoginBean.setDataSimBean(dataSimBean);
        } else {
            LogUtils.debug("当前设置的运营商为：" + oneLoginBean.getOneloginOperator());
            oneLoginBean.setOperator(oneLoginBean.getOneloginOperator());
        }

        // 生成随机盐值用于加密传输数据
        oneLoginBean.setRandom(SignUtils.generateRandom(oneLoginBean.getProcessId()));

        // Delay in milliseconds, chosen by the SdkConfig flag: the bean's SDK timeout when the
        // flag is set, otherwise its request timeout.
        int timeout = SdkConfig.getInstance().useSdkTimeout() ? oneLoginBean.getSdkTimeout() : oneLoginBean.getRequestTimeout();
        // A single-thread scheduler that fires onTimeout once; it is handed to SdkConfig so that
        // cancel can stop it.
        ScheduledExecutorService s = new ScheduledThreadPoolExecutor(1, ThreadFactories.newThreadFactory());
        s.schedule(this::onTimeout, timeout, TimeUnit.MILLISECONDS);
        EventTracker.getInstance().start("preGetTokenTimeoutChecker");
        SdkConfig.getInstance().setTimeoutService(s);

        preTokenTask = new PreTokenTask(context, oneLoginBean);
        // The task runs on its own cached pool rather than the default AsyncTask executor.
        preTokenTask.executeOnExecutor(Executors.newCachedThreadPool());
    }
}
