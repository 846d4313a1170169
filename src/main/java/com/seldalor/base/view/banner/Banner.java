/*
 * Hosts a banner: a pager and a page indicator inflated from a layout, fed by an AbsBannerAdapter,
 * with an optional auto-advance carousel driven by a java.util.Timer that schedules
 * BannerCarouselTask. setBannerAdapter must come before setBannerData or notifyDataChanged, which
 * otherwise only log a warning. The carousel starts on startCarousel, restarts on attach when an
 * interval was set, and stops on detach. setBannerData pauses it around the data swap and resumes
 * it only if it was running.
 */
package com.seldalor.base.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.seldalor.activity.BannerCarouselTask;
import com.seldalor.activity.BannerHandler;
import com.seldalor.activity.BannerTouchHandler;
import com.seldalor.ad.R;
import com.seldalor.base.view.ChildViewPager;
import com.seldalor.base.viewpagerindicator.RectPageIndicator;

import java.util.List;
import java.util.Timer;

public class Banner<T extends Object> extends LinearLayout {

    public static final String TAG = "Banner";
    public RelativeLayout container;
    public ChildViewPager viewPager;
    public AbsBannerAdapter<T> adapter;
    public RectPageIndicator indicator;
    /**
     * True between startCarousel and stopCarousel; scheduled is set by startCarousel and never
     * cleared here.
     */
    public boolean running = false;
    public boolean scheduled = false;
    public Timer timer;
    /**
     * Stays 0 until startCarousel runs, so attaching before that starts no timer; stopCarousel
     * keeps the value, so a later attach resumes at the same rate.
     */
    public int  interval;
    public int currentPosition;

    /**
     * Created at construction and bound to the main looper, whatever thread builds the view.
     */
    public Handler handler = new BannerHandler(this, Looper.getMainLooper());

    public Banner(Context context) {
        super(context);
        initView(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AbsBannerAdapter<T> getBannerAdapter() {
        return adapter;
    }

    public ChildViewPager getBannerViewPage() {

        return viewPager;
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (interval > 0) {
            Log.i(TAG, "onDetachedFromWindow enableBannerCarouselN");
            startCarousel(interval);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i(TAG, "onDetachedFromWindow disableBannerCarousel");
        stopCarousel();
    }

    public void setBannerAdapter(AbsBannerAdapter<T> bannerAdapter) {
        this.adapter = bannerAdapter;
        viewPager.setAdapter(this.adapter);
        indicator.setViewPager(viewPager);
        indicator.notifyDataSetChanged();
    }

    public void setBannerData(List<T> items) {
        if (this.adapter != null) {
            boolean wasRunning = running;
            this.stopCarousel();
            this.adapter.setItems(items);
            this.notifyDataChanged();

            if (wasRunning) {
                startCarousel(interval);
            }
        } else {
            Log.w(TAG, "setBannerData, but mBannerAdapter is null, please init mBannerAdapter by calling setBannerAdapter..");
        }
    }

    public void setIndicatorColor(int length) {
        indicator.setSelectColor(length);
        indicator.invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener longerListener) {
        indicator.setOnPageChangeListener(longerListener);
    }

    public void startDefaultCarousel() {
        startCarousel(2000);
    }

    /**
     * Cancelling the old timer first keeps one timer per banner. The first tick comes after
     * interval milliseconds and then repeats every interval; with startDefaultCarousel that is
     * 2000, 4000, 6000 ms. Timer.schedule rejects a negative delay or a period of zero or less, so
     * interval must be positive.
     */
    public void startCarousel(int interval) {
        this.interval = interval;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        this.timer.schedule(new BannerCarouselTask(this), interval, interval);
        running = true;
        scheduled = true;
    }

    /**
     * A cancelled Timer cannot schedule again, so it is dropped and startCarousel makes a new one.
     */
    public void stopCarousel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        running = false;
    }

    public void notifyDataChanged() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
            indicator.notifyDataSetChanged();
        } else {
            Log.w(TAG, "notifyDataSetChanged, but mBannerAdapter is null, please init mBannerAdapter by calling setBannerAdapter..");
        }
    }

    /**
     * Final because both constructors call it; the casts expect those ids and view types in
     * banner_view_layout.
     */
    public final void initView(Context context) {
        View root = inflate(context, R.layout.banner_view_layout, this);
        this.container = (RelativeLayout) root.findViewById(R.id.bannerContainer);
        this.viewPager = (ChildViewPager) root.findViewById(R.id.bannerViewPager);
        this.indicator = (RectPageIndicator) root.findViewById(R.id.bannerPageIndicator);
        this.viewPager.setOnTouchHandler(new BannerTouchHandler(this));
    }
}
