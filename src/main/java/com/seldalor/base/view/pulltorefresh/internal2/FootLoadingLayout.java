/*
 * Footer for pull-to-load that shows a single looping frame animation. Pulling and resetting hide
 * the image, while releasing and refreshing both show it and start the animation the first time it
 * is set. The LoadingLayout methods forward to the on... methods, and the label, drawable and
 * typeface setters do nothing.
 */
package com.seldalor.base.view.pulltorefresh.internal2;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seltanor.fentu.R;
import com.seldalor.activity.LoadingLayout;

public class FootLoadingLayout extends FrameLayout implements LoadingLayout {
    private FrameLayout innerLayout;
    private ImageView loadingStateImg;

    public FootLoadingLayout(Context context) {
        this(context, null);
    }

    public FootLoadingLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.footer_loading_layout, this);
        this.loadingStateImg = (ImageView) findViewById(R.id.loading_state_img);
        this.innerLayout = (FrameLayout) findViewById(R.id.fl_inner);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.innerLayout.getLayoutParams();
        // 48 is Gravity.TOP, which keeps the inner content at the top edge, next to the list above
        // the footer.
        lp.gravity = 48;
        this.innerLayout.setLayoutParams(lp);
    }

    private void showRefreshAnimation() {
        this.loadingStateImg.setVisibility(0);
        // Tagging the image with the resource id makes this idempotent: onRelease followed by
        // onRefreshing sets the drawable and starts it once, and later calls only change
        // visibility.
        Object imgTag = this.loadingStateImg.getTag();
        if (imgTag == null || ((imgTag instanceof Integer) && ((Integer) imgTag).intValue() != R.drawable.footer_refresh_animation)) {
            this.loadingStateImg.setImageResource(R.drawable.footer_refresh_animation);
            this.loadingStateImg.setTag(Integer.valueOf(R.drawable.footer_refresh_animation));
            ((AnimationDrawable) this.loadingStateImg.getDrawable()).start();
        }
    }

    private void hideLoadingImage() {
        // INVISIBLE rather than GONE, so the image keeps its space and the footer height does not
        // jump.
        this.loadingStateImg.setVisibility(4);
    }

    @Override
    public int getContentSize() {
        // Returns the inner layout's current height, which is 0 until it has been laid out.
        return this.innerLayout.getHeight();
    }

    public void onPullImpl(float pullFraction) {
        // The fraction is ignored; any pull only hides the image.
        hideLoadingImage();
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
     * Entering pull-to-refresh causes no visual change.
     */
    public void onPullToRefresh() {
    }

    public void onRefreshing() {
        showRefreshAnimation();
    }

    public void onRelease() {
        showRefreshAnimation();
    }

    public void onReset() {
        hideLoadingImage();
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
