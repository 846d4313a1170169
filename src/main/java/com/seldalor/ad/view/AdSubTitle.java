/*
 * Fills a channel's title bar, which holds an optional icon, the channel name and an optional
 * "more" label. The whole bar is hidden when there is no name. The bar becomes clickable only when
 * both the more text and the more link are present.
 */
package com.seldalor.ad.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldalor.activity.AdImageLoader;
import com.seldalor.activity.AdClickTracker;
import com.seldalor.ad.R;
import com.seldalor.ad.entity.AdChannel;

/**
 * 频道标题栏：图标、名称与“更多”链接.</br>
 */
public class AdSubTitle extends RelativeLayout {
    public ImageView iconView;
    public TextView titleView;
    public TextView moreView;

    public AdSubTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AdSubTitle(Context context) {
        super(context);
        initViews();
    }

    public final void initViews() {
        View container = inflate(getContext(),
                R.layout.view_ad_sub_title, this);
        iconView = (ImageView) container.findViewById(R.id.titleIv);
        titleView = (TextView) container.findViewById(R.id.titleTv);
        moreView = (TextView) container.findViewById(R.id.moreLinkTv);
    }

    public void bindChannel(AdChannel channel) {
        // A null channel or an empty name hides the whole bar, and the icon, title and click are
        // left as they were.
        if (channel == null || TextUtils.isEmpty(channel.getName())) {
            this.setVisibility(View.GONE);
            return;
        }
        this.setVisibility(View.VISIBLE);
        String iconUrl = channel.getIcon();
        String titleStr = channel.getName();
        String moreStr = channel.getMoreText();
        // An empty icon URL hides just the icon. Otherwise the URL string is handed to the image
        // loader.
        if (TextUtils.isEmpty(iconUrl)) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            AdImageLoader
                    .display(getContext(),
                            iconUrl, iconView);
        }
        titleView.setText(titleStr);
        String moreLink = channel.getMoreLink();
        // Needs both the label and the link. The click is bound to the whole bar rather than to
        // the label alone. Otherwise the listener is cleared, so a reused bar keeps no click from
        // an earlier channel.
        if (!TextUtils.isEmpty(moreStr) && !TextUtils.isEmpty(moreLink)) {
            moreView.setVisibility(View.VISIBLE);
            moreView.setText(moreStr);
            AdClickTracker.bindClick(this, channel);
        } else {
            setOnClickListener(null);
            moreView.setVisibility(View.GONE);
        }
    }
}
