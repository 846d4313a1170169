package com.seldalor.activity;

import com.seldalor.base.view.banner.BannerT;

import java.util.TimerTask;

/** Timer tick of the banner carousel: asks the banner's main-thread handler for the next page. */
public class LoopCarouselTask extends TimerTask {
    private final BannerT<?> banner;

    public LoopCarouselTask(BannerT<?> banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        banner.handler.sendEmptyMessage(0);
    }
}
