/*
 * Header for a pull-to-refresh list that switches between two looks as LoadingLayout callbacks
 * arrive. While the user pulls or releases, a panel and a ready image fade in with the pull
 * distance and a SnowView animates. Once refreshing starts, those views are hidden, the snow stops
 * and a frame animation plays in the loading image. The LoadingLayout methods only forward to the
 * matching on... methods, and the label, drawable and typeface setters ignore their input.
 */
package com.seldalor.base.view.pulltorefresh.internal2;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seltanor.fentu.R;
import com.seldalor.activity.LoadingLayout;

public class BbsHeadLoadingLayout extends FrameLayout implements LoadingLayout {
    private static final String TAG = BbsHeadLoadingLayout.class.getSimpleName();
    private FrameLayout innerLayout;
    private RelativeLayout loadingLayout;
    private ImageView loadingStateImg;
    private ImageView readyStateImg;
    private SnowView snowView;

    public BbsHeadLoadingLayout(Context context) {
        this(context, null);
    }

    public BbsHeadLoadingLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    private void initView() {
        // Inflates into this view itself, so the lookups below find children of the inflated
        // layout; they return null if the layout lacks those ids.
        inflate(getContext(), R.layout.bbs_head_loading_layout, this);
        this.loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        this.loadingStateImg = (ImageView) findViewById(R.id.loading_state_img);
        this.readyStateImg = (ImageView) findViewById(R.id.ready_state_img);
        this.innerLayout = (FrameLayout) findViewById(R.id.fl_inner);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.innerLayout.getLayoutParams();
        // 80 is Gravity.BOTTOM, which pins the inner content to the bottom edge so it stays next
        // to the list as the header grows taller.
        lp.gravity = 80;
        this.snowView = (SnowView) findViewById(R.id.snow_view);
        this.innerLayout.setLayoutParams(lp);
    }

    /**
     * Runs on every onPull call; startSnowing only posts a new redraw message when none is
     * pending, so repeated calls do not stack animation loops. Visibility 4 is INVISIBLE, which
     * keeps the view's layout space, and 0 is VISIBLE.
     */
    private void showPullState() {
        this.loadingStateImg.setVisibility(4);
        this.loadingLayout.setVisibility(0);
        this.readyStateImg.setVisibility(0);
        this.snowView.setVisibility(0);
        this.snowView.startSnowing();
    }

    private void showRefreshState() {
        this.loadingStateImg.setVisibility(0);
        this.loadingLayout.setVisibility(4);
        this.readyStateImg.setVisibility(4);
        this.snowView.setVisibility(4);
        this.snowView.stopSnowing();
        // The tag records which drawable resource is already set, so the image is replaced and its
        // animation started only the first time, or when another resource was tagged; later
        // refreshing calls leave the running animation alone.
        Object imgTag = this.loadingStateImg.getTag();
        if (imgTag == null || ((imgTag instanceof Integer) && ((Integer) imgTag).intValue() != R.drawable.footer_refresh_animation)) {
            this.loadingStateImg.setImageResource(R.drawable.footer_refresh_animation);
            this.loadingStateImg.setTag(Integer.valueOf(R.drawable.footer_refresh_animation));
            ((AnimationDrawable) this.loadingStateImg.getDrawable()).start();
        }
    }

    public void onPullImpl(float pullFraction) {
        DebugLog.d(TAG, "onPullImpl" + pullFraction);
        showPullState();
        // Maps the pull fraction to opacity with a 0.5 offset: at 0.8 alpha is 0.3, at or below
        // 0.5 the panel is fully transparent, and only at 1.5 or more is it opaque.
        float alpha = (float) (((double) pullFraction) - 0.5d);
        if (alpha < 0.0f) {
            alpha = 0.0f;
        }
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        this.loadingLayout.setAlpha(alpha);
    }

    public void onPullToRefresh() {
        DebugLog.d(TAG, "pullToRefreshImpl");
    }

    public void onRefreshing() {
        DebugLog.d(TAG, "refreshingImpl");
        showRefreshState();
    }

    public void onRelease() {
        DebugLog.d(TAG, "releaseToRefreshImpl");
        showPullState();
    }

    public void onReset() {
        DebugLog.d(TAG, "resetImpl");
        // Only the loading image is hidden; the panel, the ready image and the snow keep whatever
        // state the last pull left them in.
        this.loadingStateImg.setVisibility(4);
    }

    @Override
    public int getContentSize() {
        // Fixed 50 dp converted to pixels, independent of the inflated layout's measured height.
        return UIUtil.dip2px(getContext(), 50.0d);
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
        this.loadingStateImg.setVisibility(4);
    }

    @Override
    public void showLoadingViews() {
        this.loadingStateImg.setVisibility(0);
    }

    /**
     * Relies on a parent having already assigned layout params; requestLayout makes the new size
     * take effect.
     */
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
