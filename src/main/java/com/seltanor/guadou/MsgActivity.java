/*
 * Shows a message home screen with three categories, sys, shouyi and fensi, each previewing the
 * title of its first message. onCreate swaps in the activity_msg layout and requests the home
 * data. onDataRes stores each category's first message and fills its text. Tapping a row opens
 * MsgListActivity with a title and a list URL as extras. The shouyi row opens only after a first
 * shouyi message has been loaded.
 */
package com.seltanor.guadou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.fentu.R;
import com.seltanor.guadou.entity.MsgHomeEntity;
import com.seltanor.guadou.entity.MsgItem;
import com.seldalor.activity.ApiUrls;
import com.seldalor.activity.JsonRequestCallback;
import com.seldalor.activity.ToastUtils;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.badge.BadgeContainer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MsgActivity extends BaseActivity {
    @ViewInject(R.id.sysTv)
    private TextView mSysTv;

    @ViewInject(R.id.shouyiTv)
    private TextView mShouyiTv;

    @ViewInject(R.id.fensiTv)
    private TextView mFensiTv;

    @ViewInject(R.id.containerSys)
    private BadgeContainer mContainerSys;

    @ViewInject(R.id.containerShouyi)
    private BadgeContainer mContainerShouyi;

    @ViewInject(R.id.containerFensi)
    private BadgeContainer mContainerFensi;

    @Override
    public void initTopView() {
        mCommonTitle.setTitle(R.string.msg);
        mCommonTitle.applyDefaultStyle();
        setContentBackground(R.color.activity_bg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base content is removed and replaced by activity_msg, whose views are injected from
        // the inflated tree before it is added.
        removeContentView();
        View contentView = View.inflate(this, R.layout.activity_msg, null);
        ViewUtils.inject(this, contentView);
        addContentView(contentView);
        setContentBackground(R.color.activity_bg);

        // The category previews are filled only when this request returns.
        requestData();
    }

    @OnClick(R.id.fensiLl)
    private void onFensiClick(View v) {
        toMsgListActivity("新增粉丝", ApiUrls.getFansMsgUrl());
    }

    private void toMsgListActivity(String title, String url) {
        Intent intent = new Intent(this, MsgListActivity.class);
        intent.putExtra("data", title);
        intent.putExtra("Url", url);
        // With CLEAR_TOP, if a MsgListActivity is already in the task, the activities above it are
        // closed instead of another list being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @OnClick(R.id.shouyiLl)
    private void onShouyiClick(View v) {
        // The shouyi row shows a toast until onDataRes has stored a first shouyi message; the
        // other two rows open their list unconditionally.
        if (mShouyiFirstMsg == null) {
            ToastUtils.show("暂无消息");
            return;
        }
        toMsgListActivity("收益提示", ApiUrls.getIncomeMsgUrl());
    }

    @OnClick(R.id.sysLl)
    private void onSysClick(View v) {
        toMsgListActivity("系统消息", ApiUrls.getSysMsgUrl());
    }


    /**
     * First message of each category from the last home response; in this class only
     * mShouyiFirstMsg is read again, as the click guard.
     */
    private MsgItem mSysFirstMsg;
    private MsgItem mShouyiFirstMsg;
    private MsgItem mFensiFirstMsg;

    private void requestData() {
        JsonRequestCallback callback = new JsonRequestCallback(MsgActivity.this, MsgHomeEntity.class, true) {

            @Override
            public boolean onRequestSuccess(IRequestResult result) {
                if (result instanceof MsgHomeEntity) {
                    MsgHomeEntity data = (MsgHomeEntity) result;
                    onDataRes(data);
                }
                return true;
            }
        };

        // Sent with no query parameters under the request tag "Msg".
        RequestManager.getRequest(this, "Msg").startRequest(
                0,
                ApiUrls.getMsgHomeUrl(),
                null,
                callback
        );
    }

    private void onDataRes(MsgHomeEntity result) {
        // A null response or payload leaves all three rows as they were inflated.
        if (result == null || result.data == null) {
            return;
        }
        mSysFirstMsg = result.getSysFirstMsg();
        if (mSysFirstMsg != null) {
            mSysTv.setText(mSysFirstMsg.title);
        } else {
            // INVISIBLE, not GONE, keeps the row's space when there is no sys message; the shouyi
            // row instead shows placeholder text.
            mSysTv.setVisibility(View.INVISIBLE);
        }

        mShouyiFirstMsg = result.getShouyiFirstMsg();
        if (mShouyiFirstMsg != null) {
            mShouyiTv.setText(mShouyiFirstMsg.title);
        } else {
            mShouyiTv.setText("暂无消息");
        }

        mFensiFirstMsg = result.getFensiFirstMsg();
        if (mFensiFirstMsg != null) {
            mFensiTv.setText(mFensiFirstMsg.title);
        } else {
            mFensiTv.setVisibility(View.INVISIBLE);
        }
    }

}
