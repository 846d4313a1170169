/*
 * Feeds banner pages to a pager by padding the item list in place with one extra copy of its first
 * entry and one of its last, then building one view per padded entry. The constructor and setItems
 * both pad and then call updateViews, which rebuilds every view and notifies the pager; getCount
 * hides the two padding entries from the page count.
 */
package com.seldalor.base.view.banner;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.seldalor.activity.BasePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Page count is the item count minus the two padding entries the constructor adds. Lists passed to
 * setItems are padded the same way.
 */
public abstract class AbsBannerAdapter<T> extends BasePagerAdapter {
    public Context context;
    public List<T> items;
    public List<View> views;

    /**
     * The list is kept by reference, so the padding also lands in the caller's list. Example: [A,
     * B, C] gets C appended, giving [A, B, C, C], then A is inserted before that last slot, giving
     * [A, B, C, A, C]; a one-item list [A] becomes [A, A, A].
     */
    public AbsBannerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        if (items.size() >= 1) {
            this.items.add(items.get(items.size() - 1));
            this.items.add(this.items.size() - 1, items.get(0));
        }
        this.views = new ArrayList<>();
        updateViews();
    }

    public List<T> getItems() {
        return items;
    }

    public abstract View createView(int position);

    public void updateViews() {
        views.clear();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                views.add(createView(i));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        Log.d("AdBnnerAdapter", "destroyItem position = " + position);
    }

    @Override
    public int getCount() {
        if (items != null) {
            if (items.size() > 2) {
                return items.size() - 2;
            }
            return items.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public T getItem(int position) {
        if (items != null && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so every notifyDataSetChanged makes the pager drop and
        // recreate all pages.
        return -2;
    }

    /**
     * Compares against the padded list, element by element with equals; two nulls match, while one
     * null against a list does not.
     */
    public boolean isSameItems(List<T> data) {
        if (data == null || items == null) {
            return items == data;
        }
        if (items.size() != data.size()) {
            return false;
        }
        for (int i = 0; i < data.size(); i++) {
            if (!data.get(i).equals(items.get(i))) {
                return false;
            }
        }
        return true;
    }

    public void setItems(List<T> items) {
        this.items = items;
        if (items != null && items.size() >= 1) {
            this.items.add(items.get(items.size() - 1));
            this.items.add(this.items.size() - 1, items.get(0));
        }
        updateViews();
    }
}
