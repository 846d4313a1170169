/*
 * Hosts a looping banner: a LoopViewPager and a page indicator inflated from a layout, fed by an
 * AbsBannerAdapter and advanced by a Timer that schedules LoopCarouselTask. It works like Banner,
 * but it also registers LoopPageChangeListener on the pager, exposes the current item, accepts a
 * ChangeViewCallback, and pauses the carousel while its window is hidden. setBannerAdapter must
 * come before setBannerData or notifyDataChanged, which otherwise only log a warning. Carousel
 * state lives in running, interval and timer, which the lifecycle hooks and setBannerData share.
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

import com.seldalor.activity.LoopCarouselTask;
import com.seldalor.activity.LoopHandler;
import com.seldalor.activity.LoopPageChangeListener;
import com.seldalor.activity.LoopTouchHandler;
import com.seldalor.ad.R;
import com.seldalor.base.view.ChildViewPager;
import com.seldalor.base.view.LoopViewPager;
import com.seldalor.base.viewpagerindicator.RectPageIndicator;

import java.util.List;
import java.util.Timer;

public class BannerT<T extends Object> extends LinearLayout {


    public static final String TAG = "BannerT";
    public RelativeLayout container;
    public LoopViewPager viewPager;
    public AbsBannerAdapter<T> adapter;
    public RectPageIndicator indicator;
    public boolean running = false;
    public boolean scheduled = false;
    public Timer timer;
    public int  interval;
    public int currentPosition;

    /**
     * One listener instance lasts for the banner's lifetime, so setBannerAdapter can remove and
     * re-add the same object.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new LoopPageChangeListener(this);

    /**
     * Starts at 0, which equals STATE_IDLE because that static field has no initializer; 0, 1 and
     * 2 match ViewPager's idle, dragging and settling scroll states.
     */
    public int scrollState = 0;
    public static int STATE_DRAGGING = 1;
    public static int STATE_SETTLING = 2;
    public static int STATE_IDLE;
    public static int STATE_FLING = 3;

    /**
     * -1 lies outside the 0 to 1 range of ViewPager scroll offsets, so it cannot equal any real
     * offset.
     */
    public float lastPositionOffset = -1f;

    /**
     * Stays null until setChangeViewCallback is given one.
     */
    public ChangeViewCallback changeViewCallback = null;

    public interface ChangeViewCallback {
        void onViewChanged(int toPosition, int nextPosition, float offset);
    }

    public Handler handler = new LoopHandler(this, Looper.getMainLooper());

    public BannerT(Context context) {
        super(context);
        initView(context);
    }

    public BannerT(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AbsBannerAdapter<T> getBannerAdapter() {
        return adapter;
    }

    /**
     * The LoopViewPager is handed out through its ChildViewPager type.
     */
    public ChildViewPager getBannerViewPage() {

        return viewPager;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (interval > 0) {
            startCarousel(interval);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCarousel();
    }

    /**
     * GONE and INVISIBLE stop the timer; VISIBLE restarts it at the last interval. Because
     * startCarousel cancels any running timer first, repeated visible events never stack timers.
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            stopCarousel();
        } else {
            if (interval > 0) {
                startCarousel(interval);
            }
        }
    }

    public void setBannerAdapter(AbsBannerAdapter<T> bannerAdapter) {
        this.adapter = bannerAdapter;
        viewPager.setAdapter(this.adapter);
        indicator.setViewPager(viewPager);
        indicator.notifyDataSetChanged();
        // Removing before adding keeps the listener registered only once, even when an adapter is
        // set again.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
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

    public void setChangeViewCallback(ChangeViewCallback changeViewCallback) {
        this.changeViewCallback = changeViewCallback;
    }

    /**
     * Passing false jumps straight to the page with no smooth scroll.
     */
    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position, false);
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
     * The first tick comes after interval milliseconds and repeats every interval, so
     * startDefaultCarousel ticks at 2000, 4000, 6000 ms; Timer.schedule rejects a period of zero
     * or less.
     */
    public void startCarousel(int interval) {
        this.interval = interval;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new LoopCarouselTask(this), interval, interval);
        running = true;
        scheduled = true;
    }

    /**
     * A cancelled Timer cannot schedule again, so it is dropped and the next startCarousel builds
     * a fresh one; interval is kept for later resumes.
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

    public final void initView(Context context) {
        // Gives the banner a fixed view id before inflation; both constructors call this final
        // method.
        setId(R.id.banner);
        View root = inflate(context, R.layout.banner_loop_view_layout, this);
        this.container = (RelativeLayout) root.findViewById(R.id.bannerContainer);
        this.viewPager = (LoopViewPager) root.findViewById(R.id.bannerViewPager);
        this.indicator = (RectPageIndicator) root.findViewById(R.id.bannerPageIndicator);
        this.viewPager.setOnTouchHandler(new LoopTouchHandler(this));
    }
}
