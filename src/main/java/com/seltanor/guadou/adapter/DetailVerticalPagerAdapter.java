/*
 * Holds an ordered list of pre-built views and serves them to a pager. addView appends a page,
 * getCount reports how many there are, instantiateItem attaches the view at a position, and
 * destroyItem detaches it again.
 */
package com.seltanor.guadou.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.seldalor.activity.BasePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取Pager的Adapter
 *
 */
public class DetailVerticalPagerAdapter extends BasePagerAdapter {
    private List<View> mViews = new ArrayList<View>();

    public void addView(View view) {
        mViews.add(view);
    }

    @Override
    public int getCount() {
        if (mViews != null) {
            return mViews.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        // Returning the view itself as the page key is what lets isViewFromObject match pages by
        // identity.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
