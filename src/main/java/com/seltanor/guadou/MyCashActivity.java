/*
 * Screen for requesting a cash withdrawal. On creation it shows the amount passed in the intent
 * extra "data"; if that extra is empty, it fetches a statistics summary and shows its available
 * amount instead. It also fetches the bound payout account and fills the account and name fields.
 * When the server answers with error 4115 or an empty account, it opens BindPayActivity. It
 * registers with EventBus in onCreate and unregisters in onDestroy, so a bind event updates the
 * fields while the screen lives, and submitting sends the typed amount in hundredths through
 * HttpUtils.requestCash.
 */
package com.seltanor.guadou;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.fentu.R;
import com.seltanor.guadou.entity.AccountAlipayEntity;
import com.seltanor.guadou.entity.StatisticsSummary;
import com.seltanor.guadou.entity.StatisticsSummaryEntity;
import com.seldalor.activity.AlipayBindEvent;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.ApiUrls;
import com.seldalor.activity.HttpUtils;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class MyCashActivity extends BaseActivity {
    private final String  TAG = "MyCashActivity";

    @ViewInject(R.id.etCash)
    private EditText      mCashEt;
    @ViewInject(R.id.tvCash)
    private TextView      mCashTv;
    @ViewInject(R.id.payAccount)
    private TextView      mPayAccountEt;

    @ViewInject(R.id.etUserName)
    private TextView    mUserName;
    
    /**
     * Amount shown in mCashTv, taken from the intent extra or the summary response; the submitted
     * amount is read from mCashEt, not from this field.
     */
    String cash ;

    @Override
    public void initTopView() {
        mCommonTitle.showBackButton();
        mCommonTitle.setTitle("提现");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        removeContentView();
        final View view = View.inflate(this, R.layout.activity_cash, null);
        ViewUtils.inject(this, view);
        addContentView(view);
        setContentBackground(R.color.activity_bg);
        // With a non-empty extra, no summary request is made and the label is set at once;
        // otherwise the label stays unset until the summary response arrives.
        cash = getIntent().getStringExtra("data");
        
        if(TextUtils.isEmpty(cash)){
            requestStatisticsSummary(true);
        }else{
            mCashTv.setText("¥"+cash );
        }
        requestData();
        // Pairs with the unregister in onDestroy; bind events reach onEventMainThread only while
        // this registration is active.
        EventBus.getDefault().register(this);
    }

    public void requestStatisticsSummary(boolean isShowProgress) {
        DebugLog.d(TAG, "requestStatisticsSummary : " + isShowProgress);
        // isShowProgress is handed to the callback, so the caller chooses whether a progress
        // indicator is shown; results of any type other than StatisticsSummaryEntity are ignored.
        HttpUtils.requestStatisticsSummary(this, new EntityRequestCallback(this, StatisticsSummaryEntity.class, isShowProgress) {

            @Override
            public boolean onRequestSuccess(IRequestResult result) {
                if (result instanceof StatisticsSummaryEntity) {
                    StatisticsSummaryEntity res = (StatisticsSummaryEntity) result;
                    if (res != null) {
                    	
                        onStatisticsRes(res.data);
                    }
                }
                return true;
            }
        });
    }
    
    /**
     * A null summary leaves both cash and the label unchanged; otherwise the available amount
     * replaces cash and is shown with a ¥ prefix.
     */
    private void onStatisticsRes(StatisticsSummary data){
    	if(data!=null){
    		 cash = data.getAvailable();
    	     mCashTv.setText("¥"+cash );
    	}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 支付宝绑定成功时调用
     * @param event
     */
    public void onEventMainThread(AlipayBindEvent event) {
        // EventBus delivers to onEventMainThread methods on the main thread, so the text views can
        // be set directly here.
        DebugLog.d(TAG, "onEventMainThread | AlipayBind");
        mPayAccountEt.setText(event.getAlipayAccount());
        mUserName.setText(event.getRealName());
    }
    
    /**
     * 请求得到绑定好的帐号
     */
    private void requestData() {
        EntityRequestCallback callback = new EntityRequestCallback(this, AccountAlipayEntity.class, false) {
            @Override
            public boolean onRequestSuccess(IRequestResult result) {
                if (result instanceof AccountAlipayEntity) {
                    AccountAlipayEntity res = (AccountAlipayEntity) result;
                    onDataRes(res);
                }
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String errorMsg) {
                // The screen finishes before the bind screen starts, so leaving the bind screen
                // does not return here; any other error code does nothing in this override.
                if(errorCode == 4115 ){//尚未绑定支付宝
                    finish();
                    //跳转到绑定支付界面
                    Intent it=new Intent(MyCashActivity.this,BindPayActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                }
                return false;
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        // Current time in milliseconds is sent as the time parameter, so each call's parameter set
        // differs.
        params.put("time", "" + System.currentTimeMillis());
        RequestManager.getRequest(this, "PayBind").startRequest(0, ApiUrls.getPayBindUrl(), params, callback);
    }

    /**
     * 处理请求得到的结果
     * @param res
     */
    private void onDataRes(AccountAlipayEntity res) {
        // A missing response or missing data shows nothing and opens no screen.
        if (res == null || res.data == null)
            return;

        //绑定有支付宝
        if (!TextUtils.isEmpty(res.getAlipayAccount())) {
            mPayAccountEt.setText(res.getAlipayAccount());
            mUserName.setText(res.getRealName());
        } else {
            //尚未绑定支付宝即 没有支付账号
            ToastUtils.show("您还未绑定支付宝，请先绑定支付宝");
            // Passing null skips the guard in onModifyClick, so the bind screen opens even though
            // no account is displayed.
            onModifyClick(null);
        }
    }

    /**
     * 修改支付宝账号
     * @param v
     */
    @OnClick(R.id.modifyPay)
    private void onModifyClick(View v) {
        // 点击时只有已显示账号才跳转修改
        if (v != null && TextUtils.isEmpty(mPayAccountEt.getText().toString())) {
            // A real click with no account displayed does nothing; the null call from onDataRes
            // never stops here.
            return;
        }

        Intent it = new Intent(this, BindPayActivity.class);
        // CLEAR_TOP makes an existing BindPayActivity in the task come forward with the activities
        // above it closed, instead of stacking a new copy above them.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);

    }

    /**
     * 提交提现申请
     * @param v
     */
    @OnClick(R.id.btnSubmit)
    private void onSumbitClick(View v) {
        DebugLog.d(TAG, "handleSumbit");
        if (TextUtils.isEmpty(mCashEt.getText())) {
            ToastUtils.show(R.string.hint_cash);
            return;
        }
        String val = mCashEt.getText().toString();
       
        try {
            // The typed amount is multiplied by 100 and rounded: "12.34" gives 1234.0, then
            // "1234"; "0.005" gives 0.5, which rounds to 1. Text that Double.valueOf cannot parse,
            // such as "1.2.3", throws and shows the same hint as empty input.
            toCash("" + Math.round(Double.valueOf(val) * 100));
        } catch (Exception e) {
            ToastUtils.show(R.string.hint_cash);
        }

    }

    /**
     * 提交提现申请
     * @param cash
     */
    private void toCash(String cash) {
        // Only success is overridden: it toasts and finishes, and the typed value is passed as the
        // request's amount argument.
        HttpUtils.requestCash(this, new EntityRequestCallback(this, BaseHaitaoEntity.class, false) {
            @Override
            public boolean onRequestSuccess(IRequestResult result) {
                ToastUtils.show("提现申请成功");
                finish();
                return false;
            }
        }, cash);

    }
}
