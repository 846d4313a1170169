/*
 * Pull-to-refresh wrapper around a NestHeadContainerView that supports only pulling from the
 * start: end pulls and auto load-more always report not ready, and the refresh start and stop
 * hooks do nothing.
 */
package com.seldalor.base.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.seldalor.base.view.nesthead.NestHeadContainerView;

public class PullToRefreshNestHeadView extends PullToRefreshBase<NestHeadContainerView> {
    public PullToRefreshNestHeadView(Context context) {
        super(context);
    }
    public PullToRefreshNestHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createNestHeadContainer(context, attrs);
    }

    protected NestHeadContainerView createNestHeadContainer(Context context, AttributeSet attrs) {
        NestHeadContainerView lv = new NestHeadContainerView(context, attrs);
        lv.setOverScrollMode(OVER_SCROLL_NEVER);
        return lv;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Readiness is decided by the container itself; before it exists the answer is false.
        if (mRefreshableView != null) {
            return mRefreshableView
                    .isReadyForPullStart();
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return false;
    }

    @Override
    protected boolean isReadyForAutoLoadMore() {
        return false;
    }

    @Override
    protected void onRefreshStart() {

    }

    @Override
    protected void onRefreshStop() {

    }
}
