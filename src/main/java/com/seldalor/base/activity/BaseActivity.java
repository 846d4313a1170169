/*
 * Abstract base activity that installs one shared layout made of a title bar, a top container and
 * a content area, and lets subclasses fill the content area instead of calling setContentView
 * themselves. onCreate sets the layout, registers a receiver, looks up the four shared views and
 * then calls the subclass's initTopView, so every view field is ready by the time that hook runs.
 * Subclasses add their screens through setContentViewById or the addContentView overloads, all of
 * which append to llContent. onDestroy undoes the setup by unregistering the receiver and
 * cancelling pending network requests.
 */
package com.seldalor.base.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.seltanor.common.http.RequestManager;
import com.seltanor.fentu.R;
import com.seldalor.base.view.BaseCommonTitle;

public abstract class BaseActivity extends Activity {
    protected LinearLayout           llContent;
    protected BaseCommonTitle        mCommonTitle;
    protected View                   mRoot;
    protected LinearLayout mTopContainer;

    /**
     * Runs as the last step of onCreate, after mCommonTitle, mTopContainer, mRoot and llContent
     * have been looked up, so implementations can safely use them.
     */
    public abstract void initTopView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout must be set before the findViewById calls below; without it those
        // lookups return null and every helper that touches llContent or the title would fail.
        setContentView(R.layout.activity_base);
        // Paired with cancelReceiver in onDestroy; each instance registers its own receiver
        // object.
        registerReceiver();
        llContent = (LinearLayout) this.findViewById(R.id.ll_content);
        mCommonTitle = (BaseCommonTitle) this.findViewById(R.id.top_view1);
        mRoot = this.findViewById(R.id.rlRoot);
        mTopContainer= (LinearLayout) this.findViewById(R.id.top_container);
        initTopView();
    }

    public void setContentViewById(int stubId) {
        // Passing llContent as parent with attachToRoot false applies the XML root's layout
        // attributes for a LinearLayout, and the view is then appended through addContentView.
        addContentView(LayoutInflater.from(this).inflate(stubId, llContent, false));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void addContentView(View view, int gravity) {
        // Gravity is set on the whole container, so it also moves children added earlier, not only
        // this view.
        llContent.setGravity(gravity);
        llContent.addView(view);
    }

    public void replaceTitle(View title){
        // A null title leaves the default title visible; otherwise the new view is appended to
        // mTopContainer and the default title is set to GONE so it no longer takes space. Calling
        // this twice appends two titles.
        if(title!=null){
            mTopContainer.addView(title);
            mCommonTitle.setVisibility(View.GONE);
        }
    }

    public void addContentView(View view) {
        llContent.addView(view);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        llContent.addView(view, params);
    }

    public void setContentBackground(int backgroundId) {
        // backgroundId is a color resource id resolved here, whereas setContentViewBgColor expects
        // a color value that is already resolved.
        llContent.setBackgroundColor(getResources().getColor(backgroundId));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 全屏
    public void fullScreen() {
        if (llContent != null) {
            // RelativeLayout params are used, so llContent's parent in activity_base is expected
            // to be a RelativeLayout; matching the parent lets the content extend under the title
            // bar, which is then made transparent and brought to the front to overlay it.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            llContent.setLayoutParams(lp);
        }
        if (mCommonTitle != null) {
            mTopContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
            mTopContainer.bringToFront();
            mTopContainer.setVisibility(View.VISIBLE);

            mCommonTitle.setBackgroundColor(getResources().getColor(R.color.transparent));
            mCommonTitle.bringToFront();
            mCommonTitle.setVisibility(View.VISIBLE);
        }
    }

    public void removeContentView() {
        if (llContent != null) {
            llContent.removeAllViews();
        }
    }

    public void setContentViewBgColor(int color) {
        if (llContent != null) {
            llContent.setBackgroundColor(color);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelReceiver();
        // The tag is the app's package name, which is identical for every activity, so this
        // cancels requests under that shared tag rather than ones tied to this screen alone.
        RequestManager.cancelRequestByTag(getPackageName());
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.seltanor.fentu.action_finish_all_activity");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void cancelReceiver() {
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Every BaseActivity that went through onCreate holds one of these, so a single finish-all
     * broadcast finishes all such live instances at once.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent == null) {
                return;
            }

            if ("com.seltanor.fentu.action_finish_all_activity".equals(intent.getAction())) {
                BaseActivity.this.finish();
            }
        }
    };


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

}
