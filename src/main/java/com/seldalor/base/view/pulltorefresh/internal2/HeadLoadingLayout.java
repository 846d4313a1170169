/*
 * Header that shows a refresh frame animation in an ImageView, with a fixed 60 dp content size.
 * The drawable comes from LoadingDrawables and is tagged with the head animation resource id, so
 * onRefreshing and onRelease can tell whether it is already set; both restart the animation by
 * stopping and then starting it. Pulling only makes the image visible, and the label, drawable and
 * typeface setters do nothing.
 */
package com.seldalor.base.view.pulltorefresh.internal2;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seltanor.fentu.R;
import com.seldalor.activity.LoadingDrawables;
import com.seldalor.activity.LoadingLayout;

public class HeadLoadingLayout extends FrameLayout implements LoadingLayout {
    private static final String TAG = HeadLoadingLayout.class.getSimpleName();
    private FrameLayout innerLayout;
    private ImageView loadingStateImg;
    private JazzyLoadingView jazzyView;

    public HeadLoadingLayout(Context context) {
        this(context, null);
    }

    public HeadLoadingLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.head_loading_layout, this);
        this.loadingStateImg = (ImageView) findViewById(R.id.loading_state_img);
        this.innerLayout = (FrameLayout) findViewById(R.id.fl_inner);
        this.jazzyView = (JazzyLoadingView) findViewById(R.id.jazzy_loading_view);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.innerLayout.getLayoutParams();
        // 80 is Gravity.BOTTOM, which keeps the inner content at the header's bottom edge as it is
        // pulled taller.
        lp.gravity = 80;
        this.innerLayout.setLayoutParams(lp);
    }

    @Override
    public int getContentSize() {
        // Fixed 60 dp in pixels, not the inflated layout's height.
        return UIUtil.dip2px(getContext(), 60.0d);
    }

    public void onPullImpl(float pullFraction) {
        DebugLog.d(TAG, "onPullImpl" + pullFraction);
        loadingStateImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPull(float pullFraction) {
        onPullImpl(pullFraction);
    }

    @Override
    public void pullToRefresh() {
        onPullToRefresh();
    }

    @Override
    public void refreshing() {
        onRefreshing();
    }

    @Override
    public void releaseToRefresh() {
        onRelease();
    }

    @Override
    public void reset() {
        onReset();
    }

    @Override
    public void hideLoadingViews() {
        // GONE, unlike INVISIBLE, also removes the image from layout, so the surrounding views can
        // reflow.
        loadingStateImg.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingViews() {
        loadingStateImg.setVisibility(View.VISIBLE);
    }

    public void onPullToRefresh() {
        DebugLog.d(TAG, "pullToRefreshImpl");
    }

    public void onRefreshing() {
        DebugLog.d(TAG, "refreshingImpl");
        loadingStateImg.setVisibility(View.VISIBLE);
        Object imgTag = this.loadingStateImg.getTag();
        // A missing tag, or one naming another resource, means the refresh drawable is not set
        // yet; any other tag, including one that is not an Integer, takes the restart branch
        // below.
        if (imgTag == null || ((imgTag instanceof Integer) && ((Integer) imgTag).intValue() != R.drawable.head_refresh_animation)) {
            this.loadingStateImg.setImageDrawable(LoadingDrawables.getRefreshAnimation(getContext()));
            this.loadingStateImg.setTag(Integer.valueOf(R.drawable.head_refresh_animation));
            final AnimationDrawable anim = (AnimationDrawable) loadingStateImg.getDrawable();
            // A freshly set drawable that is already running is left as it is; otherwise stop then
            // start makes it play from its first frame.
            if (anim.isRunning()) {
                return;
            }
            anim.stop();
            anim.start();
        } else {
            final AnimationDrawable anim = (AnimationDrawable) loadingStateImg.getDrawable();
            // Stopping before starting restarts the frames, since start on a running
            // AnimationDrawable has no effect.
            anim.stop();
            anim.start();
        }
    }

    public void onRelease() {
        DebugLog.d(TAG, "releaseToRefreshImpl");
        Object imgTag = this.loadingStateImg.getTag();
        // Same tag check as onRefreshing, but here the animation is always restarted, even when a
        // freshly set drawable reports that it is running.
        if (imgTag == null || ((imgTag instanceof Integer) && ((Integer) imgTag).intValue() != R.drawable.head_refresh_animation)) {
            this.loadingStateImg.setImageDrawable(LoadingDrawables.getRefreshAnimation(getContext()));
            this.loadingStateImg.setTag(Integer.valueOf(R.drawable.head_refresh_animation));
            final AnimationDrawable anim = (AnimationDrawable) loadingStateImg.getDrawable();
            anim.stop();
            anim.start();
        } else {
            final AnimationDrawable anim = (AnimationDrawable) loadingStateImg.getDrawable();
            anim.stop();
            anim.start();
        }
    }

    public void onReset() {
        DebugLog.d(TAG, "resetImpl");
        // getDrawable is null before any drawable is set, which the check covers; otherwise the
        // cast expects an AnimationDrawable, and reset plays it again from its first frame through
        // stop then start.
        final AnimationDrawable anim = (AnimationDrawable) loadingStateImg.getDrawable();
        if (anim != null) {
            anim.stop();
            anim.start();
        }
    }

    @Override
    public void setHeight(int height) {
        getLayoutParams().height = height;
        requestLayout();
    }

    @Override
    public void setWidth(int width) {
        getLayoutParams().width = width;
        requestLayout();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
    }

    @Override
    public void setLoadingDrawable(Drawable imageDrawable) {
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
    }

    public void setTextTypeface(Typeface tf) {
    }
}
