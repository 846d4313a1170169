/*
 * Square image pager for a product's main pictures, with a page indicator below it. initView
 * inflates the layout, sizes the gallery container to a square matching the screen width and sets
 * the indicator colours. update stores the entity and rebuilds every page from the comma-separated
 * picture string: one ImageView per URL, a new GalleryAdapter, then the indicator is rebound and
 * refreshed. Tapping any page opens an ImagePopWindow over the full URL list, starting at the page
 * currently shown.
 */
package com.seltanor.guadou.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltanor.common.tools.UIUtil;
import com.seltanor.fentu.R;
import com.seltanor.guadou.adapter.GalleryAdapter;
import com.seltanor.guadou.entity.ProductDetailEntity;
import com.seltanor.guadou.helper.ShowWebViewListener;
import com.seldalor.base.view.ChildViewPager;
import com.seldalor.base.view.ImagePopWindow;
import com.seldalor.base.viewpagerindicator.RectPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SubViewGallery extends RelativeLayout {
    private final String TAG = getClass().getSimpleName();
    private RelativeLayout mGalleryContainer;
    private ChildViewPager mViewPager;
    private RectPageIndicator mPageIndicator;

    private ShowWebViewListener mShowWebViewListener;

    private ProductDetailEntity mData;
    private ImageView mShareIv;

    public SubViewGallery(Context context) {
        // Delegates to the two-argument constructor so initView runs exactly once on either path.
        this(context, null);
    }

    private void initView() {
        View root = inflate(getContext(), R.layout.product_image_gallery_layout, this);

        // 相册布局
        mGalleryContainer = (RelativeLayout) root.findViewById(R.id.galleryContainer);
        setGalleryLayoutParams(mGalleryContainer);

        mViewPager = (ChildViewPager) root.findViewById(R.id.galleryViewPager);
        mPageIndicator = (RectPageIndicator) root.findViewById(R.id.pageIndicator);
        mPageIndicator.setNormalColor(getResources().getColor(R.color.color_dddddd));
        mPageIndicator.setSelectColor(getResources().getColor(R.color.color_b0b0b0));
    }

    public SubViewGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void update(ProductDetailEntity entity) {
        if (entity == null) {
            return;
        }
        mData = entity;
        updateGalleryImage();
    }

    public void setShowWebViewListener(ShowWebViewListener listener) {
        mShowWebViewListener = listener;
    }

    private void updateGalleryImage() {
        String imgUrls = mData.getProduct_main_picture();
        // An empty or null picture string returns early and leaves the previous pages in place.
        if (TextUtils.isEmpty(imgUrls)) {
            return;
        }

        List<View> views = new ArrayList<View>();
        ImageView iv = null;

        // String.split drops trailing empty strings, so "a.jpg,b.jpg," yields two pages, while
        // "a.jpg,,b.jpg" yields three with an empty URL in the middle.
        final List<String> imageUrls = array2List(imgUrls.split(","));
        for (String url : imageUrls) {
            iv = new ImageView(getContext());
            setGalleryLayoutParams(iv);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each page's tag holds its URL.
            iv.setTag(url);
            // Every page shares the same URL list and opens the popup at the pager's current item,
            // which is the tapped page because only the visible page can be tapped.
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePopWindow window = new ImagePopWindow(getContext(), null);
                    window.setShowWebViewListener(mShowWebViewListener);
                    window.showImages(imageUrls, mViewPager.getCurrentItem(), false, mData.getProduct_id());
                }
            });
            views.add(iv);
        }

        // A fresh adapter on every update replaces all old pages instead of merging with them.
        GalleryAdapter adapter = new GalleryAdapter(getContext(), views, null);

        mViewPager.setAdapter(adapter);
        // The indicator is rebound after the new adapter is set so it follows the new page count.
        mPageIndicator.setViewPager(mViewPager);

        notifyDataChanged();

    }

    private List<String> array2List(String[] arrays) {
        List<String> list = new ArrayList<String>();
        for (String s : arrays) {
            list.add(s);
        }

        return list;
    }

    private void setGalleryLayoutParams(View view) {
        // Height equals width to keep the view square; for example, a screen 1080 px wide gives
        // 1080 by 1080. Existing params are resized in place, keeping their other settings, and
        // views without params get new ones.
        int width = UIUtil.getScreenWidth(getContext());
        int height = width;
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }

        view.setLayoutParams(params);
    }

    private void notifyDataChanged() {
        // Runs after setAdapter so getAdapter is never null here; refresh redraws the indicator
        // for the new pages.
        mViewPager.getAdapter().notifyDataSetChanged();
        mPageIndicator.refresh();
    }

}
