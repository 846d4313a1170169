/*
 * Fragment base class that wraps subclass content in one cached vertical LinearLayout and tracks
 * whether the page is showing or has been recycled. onCreateView builds that root once, filling it
 * through createContentView. On later calls it detaches the cached root from its old parent before
 * handing it back. onResume marks the fragment showing, and onStop clears that. onDestroy forces a
 * recycle that calls the subclass recycle() and drops the root, so the next onCreateView rebuilds
 * it. Every activity callback and key or touch hook here returns false, leaving handling to
 * subclasses.
 */
package com.seldalor.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.ActivityLifecycleCallback;

import java.util.Map;

public abstract class BaseFragment extends Fragment implements ActivityLifecycleCallback {
    private static final String TAG = "BaseFragment";
    /**
     * Kept across view recreations, so a fragment coming back to the screen reuses its content
     * instead of building it again. Null means the next onCreateView must rebuild it.
     */
    protected LinearLayout mRootView;
    protected boolean mIsFragmentShowing;
    protected boolean mIsFragmentRecycled;
    protected boolean mAnalytisPageName = true;

    public abstract void setParams(Map<?, ?> params);

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    public abstract void recycle();

    public abstract String getPageName();

    /**
     * 回收fragment，并使得fragment重新初始化。
     */
    public void recycleFragment() {
        // A showing fragment is never recycled by this method. forceRecycleFragment clears the
        // flag first to get past this check.
        if (mIsFragmentShowing) {
            return;
        }
        recycle();
        // Dropping the root makes the next onCreateView call createContentView again.
        mRootView = null;
        System.gc();
        mIsFragmentRecycled = true;
    }

    /**
     * 强制回收fragment，并使得fragment重新初始化。
     */
    public void forceRecycleFragment() {
        mIsFragmentShowing = false;
        recycleFragment();
    }

    @Override
    public boolean onActivityCreate() {
        return false;
    }

    @Override
    public boolean onActivityStart() {
        return false;
    }

    @Override
    public boolean onActivityResume() {
        return false;
    }

    @Override
    public boolean onActivityPause() {
        return false;
    }

    @Override
    public boolean onActivityStop() {
        return false;
    }

    @Override
    public boolean onActivityDestroy() {
        return false;
    }

    public boolean onPhoneHomeKeyPressed(boolean backToHome) {
        return false;
    }

    public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        DebugLog.i(TAG, "requestCode: " + requestCode);
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Built only when no cached root exists, that is on first creation or after a recycle.
        if (mRootView == null) {
            mRootView = new LinearLayout(getActivity());
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            llParams.gravity = Gravity.CENTER;
            mRootView.setLayoutParams(llParams);
            mRootView.setOrientation(LinearLayout.VERTICAL);
            View contentView = createContentView(inflater, mRootView);
            mRootView.addView(contentView);
        }

        // A reused root can still be attached to the container of an earlier view. A view that has
        // a parent cannot be added again, so it is detached here.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (null != parent) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsFragmentShowing = true;
        mIsFragmentRecycled = false;
        if (mAnalytisPageName) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAnalytisPageName) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsFragmentShowing = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        forceRecycleFragment();
    }

    public void setAnalytisPageName(boolean analytisPageName) {
        this.mAnalytisPageName = analytisPageName;
    }
}
