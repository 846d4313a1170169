package com.seldalor.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.seldalor.base.view.banner.BannerT;

/** Moves a running banner on by one page unless the user is dragging it. */
public class LoopHandler extends Handler {
    private final BannerT<?> banner;

    public LoopHandler(BannerT<?> banner, Looper looper) {
        super(looper);
        this.banner = banner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!banner.running || banner.adapter == null || banner.adapter.getCount() < 2 || banner.scrollState != BannerT.STATE_IDLE) {
            return;
        }
        banner.viewPager.setCurrentItem(banner.viewPager.getCurrentItem() + 1, true);
    }
}
