/*
 * Writes the pager's scroll offset, selected page and scroll state into the banner's fields and
 * forwards every scroll step to the change callback; LoopHandler reads scrollState from there to
 * skip auto-advancing during a drag.
 */
package com.seldalor.activity;

import androidx.viewpager.widget.ViewPager;

import com.seldalor.base.view.banner.BannerT;

/** Records the banner's page and scroll state and reports each scroll step to its change callback. */
public class LoopPageChangeListener implements ViewPager.OnPageChangeListener {
    private final BannerT<?> banner;

    public LoopPageChangeListener(BannerT<?> banner) {
        this.banner = banner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        banner.lastPositionOffset = positionOffset;
        if (banner.changeViewCallback != null) {
            // Always names position + 1 as the next page, even when swiping backwards, where
            // position is the page on the left and the offset runs from 1 down to 0.
            banner.changeViewCallback.onViewChanged(position, position + 1, positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        banner.currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        banner.scrollState = state;
    }
}
