/*
 * A horizontally scrolling strip of images that the user picks by tapping, with a "已选N张" counter.
 * setData takes image URLs, preselects the first one, centers the strip when there are at most
 * two, and builds one tile per URL through createView. Each tile toggles its URL in mSelects and
 * refreshes the counter. The tile size is computed once per setData by setPictureParams and shared
 * by all tiles, so that two and a half tiles span the screen width. The nested ViewHolder lets a
 * RecyclerView feed data into the banner.
 */
package com.seltanor.guadou.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.image.ImageRequestOption;
import com.seltanor.common.tools.UIUtil;
import com.seltanor.fentu.R;
import com.seldalor.activity.DrawableHelper;

import java.util.ArrayList;
import java.util.List;

public class Img2AndHalfSelectScrollBanner extends LinearLayout implements View.OnTouchListener {

    private List<String> mDatas;
    private HorizontalScrollView mScrollView;
    private View mTitle;
    private TextView mSelectTv;
    private LinearLayout mContainer;
    /**
     * URLs currently chosen, in the order they were tapped; recreated on every non-empty setData.
     */
    private List<String> mSelects;


    /**
     * Layout params shared by every tile; setting this to null makes setPictureParams recompute
     * them from the screen width.
     */
    private ViewGroup.MarginLayoutParams params;

    public Img2AndHalfSelectScrollBanner(Context context) {
        this(context, null);
    }

    public Img2AndHalfSelectScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        View view = inflate(getContext(), R.layout.view_img_2andhalf_select_scroll_banner, this);
        mTitle = view.findViewById(R.id.titleLine);
        mSelectTv = (TextView) view.findViewById(R.id.selectTv);
        mScrollView = (HorizontalScrollView) view.findViewById(R.id.adScrollView);
        mScrollView.setOnTouchListener(this);
        mContainer = (LinearLayout) view.findViewById(R.id.bannerContainer);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event to the scroll view, so scrolling still works.
        event.getAction();

        return false;
    }

    /**
     * Returns the live selection list itself, which is null until setData has received a non-empty
     * list.
     */
    public List getSelects() {
        return mSelects;
    }

    public void setData(List<String> mDatas) {
        // A null or empty list leaves the previous tiles and selection untouched.
        if(mDatas == null || mDatas.size()==0){
            return;
        }

        params = null;

        this.mDatas = mDatas;

        int count  = this.mDatas.size();
        // The first URL starts out selected, so the counter shows 1 right away.
        mSelects =new ArrayList<>(count);
        mSelects.add(this.mDatas.get(0));
        mSelectTv.setText("已选"+mSelects.size()+"张");
        //修改居中
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContainer.getLayoutParams();
        // Each tile spans screen/2.5 including its margins, so two tiles fill 80% of the width and
        // are centered. For three or more tiles, the gravity is set to -1.
        if (count <= 2) {
            layoutParams.gravity = Gravity.CENTER;
        } else {
            layoutParams.gravity = -1;
        }
        mContainer.setLayoutParams(layoutParams);
        mContainer.removeAllViews();

        for (int i = 0; i < count; i++) {
            View v = createView(i, this.mDatas);
            mContainer.addView(v);
        }

        postInvalidate();

    }

    /**
     * Selection is keyed by the URL string, so tiles with equal URLs share one entry in mSelects,
     * and remove drops the first matching entry.
     */
    private View createView(int i, List<String> mDatas) {
        final String item = mDatas.get(i);

        View v = inflate(getContext(), R.layout.view_img_select, null);

        ImageView imageView = (ImageView) v.findViewById(R.id.img);
        final ImageView flagImg = (ImageView) v.findViewById(R.id.selectFlagImg);

        // Only selected tiles get a flag image here; unselected tiles keep the default from
        // view_img_select until they are toggled.
        if(mSelects.contains(item)){
            flagImg.setImageResource(R.drawable.icon_select);
        }

        setPicture(imageView, item);


        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mSelects.contains(item)){
                    mSelects.remove(item);
                    flagImg.setImageResource(R.drawable.icon_unselect);
                }else{
                    mSelects.add(item);
                    flagImg.setImageResource(R.drawable.icon_select);
                }
                mSelectTv.setText("已选"+mSelects.size()+"张");

            }
        });



        return v;
    }

    private void setPicture(ImageView imgView, String url) {
        setPictureParams(imgView);
        ImageRequestOption options = DrawableHelper.getImageOption(getContext());
        RequestManager.getImageRequest(getContext()).startImageRequest(url, imgView, options);
    }

    private void setPictureParams(ImageView imgView) {
        if (params == null) {
            params = (ViewGroup.MarginLayoutParams) imgView.getLayoutParams();

            // For a 1080 px screen at density 3: the space is 30 px, the width is 1080/2.5 - 60 =
            // 372, and the height is 372*268/218 = 457 after integer division. Each tile plus
            // margins takes 432 px, which is 2.5 tiles per 1080 px.
            int sapce = (int) UIUtil.dip2px(getContext(), 10.0);
            // (屏幕宽度 / 单数) - 占位 - 占位
            int width = (int) (UIUtil.getScreenWidth(getContext()) / 2.5) - sapce - sapce;
            // 计算高度
            int heigth = width * 268 / 218;
            params.width = width;
            params.height = heigth;
            params.leftMargin = sapce;
            params.rightMargin = sapce;
        }
        imgView.setLayoutParams(params);
    }

    /**
     * updateView passes data to setData only when the held view is an
     * Img2AndHalfSelectScrollBanner and ignores any other view.
     */
    public static class Img2AndHalfSelectScrollBannerViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        public Img2AndHalfSelectScrollBannerViewHolder(View detailView) {
            super(detailView);
            mView = detailView;
        }

        public void updateView(List<String> mDatas){
            if(mView != null && mView  instanceof Img2AndHalfSelectScrollBanner){
                ((Img2AndHalfSelectScrollBanner) mView).setData(mDatas);
            }
        }
    }

}
