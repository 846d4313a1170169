/*
 * Pages through a fixed list of views supplied by the caller, and image pages load their picture
 * from the URL stored in the view's tag when the pager instantiates them. If a thumbnail URL was
 * given, the first page shows that thumbnail as a placeholder, centered inside the view. Once the
 * full image has loaded it switches to center-crop and fades in. All other pages use the plain
 * gallery display options.
 */
package com.seltanor.guadou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.image.IImageRequest;
import com.seltanor.common.http.image.OnImageLoadListener;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.ImageDisplayOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class GalleryAdapter extends PagerAdapter {
    private static final String Tag=GalleryAdapter.class.getSimpleName();

    private Context mContext;
    private List<View> mPageList;
    /**
     * Thumbnail URL for the first page; if it is empty or null, page 0 loads like the others.
     */
    private String productFirstThumbUrl="";

    public GalleryAdapter(Context mContext, List<View> pageList,String thumbUrl) {
        this.mContext = mContext;
        this.mPageList = pageList;
        productFirstThumbUrl=thumbUrl;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view by position from the list rather than the passed object, and the bounds
        // check skips positions past the end of the list.
        if(mPageList!=null&&position<mPageList.size())
            container.removeView(mPageList.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return mPageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mPageList.get(position);

        // A view that already has a parent is not added again; index 0 places it first among the
        // container's children.
        if (view.getParent() == null)
            container.addView(view, 0);
        if (view instanceof ImageView) {
            final ImageView iv = (ImageView) view;
            // The tag must hold the image URL as a String; any other tag type makes this cast
            // fail.
            String url = (String) iv.getTag();
            if (position == 0) {
                // 第一张图先用缩略图占位，加载完成后淡入
                if(!TextUtils.isEmpty(productFirstThumbUrl)) {
                    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    RequestManager.getImageRequest(mContext).startImageRequest(url, iv, ImageDisplayOptions.withPlaceholderUrl(mContext, productFirstThumbUrl), new OnImageLoadListener() {
                        @Override
                        public void onLoadFinish(Bitmap bitmap) {
                            // The view switches from center-inside to center-crop only after the
                            // full bitmap arrives, then fades in over 2000 ms.
                            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            FadeInBitmapDisplayer.animate(iv, 2000);
                        }

                        @Override
                        public void onPreHandle(IImageRequest request) {
                        }

                        @Override
                        public void onloadFail() {
                        }
                    });
                } else
                    RequestManager.getImageRequest(mContext).startImageRequest(url, iv, ImageDisplayOptions.galleryImage(mContext));
            } else
                RequestManager.getImageRequest(mContext).startImageRequest(url, iv, ImageDisplayOptions.galleryImage(mContext));
            DebugLog.d(Tag, "详情图url=" + url + "缩略图url=" + productFirstThumbUrl);
        }
        return view;
    }
}
