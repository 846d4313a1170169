/*
 * Product-detail header view that stacks an image gallery, a price block, a recommendation block
 * and a brand row inside a scrolling container. initView inflates the scroll layout and puts the
 * gallery first into mTopContainer. Each update call hands the entity to the gallery, creates the
 * other three blocks on the first call only, appending them in that order, and refreshes all of
 * them with the new data. setShowWebViewListener has to be called before update for the gallery to
 * receive the listener.
 */
package com.seltanor.guadou.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.fentu.R;
import com.seltanor.guadou.ShopDetialActivity;
import com.seltanor.guadou.entity.ProductDetailEntity;
import com.seltanor.guadou.helper.ShowWebViewListener;
import com.seldalor.activity.ApiUrls;
import com.seldalor.activity.DrawableHelper;
import com.seldalor.base.view.ViewPagerScrollView;

public class ProductTopView extends LinearLayout {
    private ProductInfoPriceView infoPriceView;// sub 1
    private ProductDetailEntity mData;
    private ViewPagerScrollView scrollview;// root view
    /**
     * Vertical container inside the scroll view; children appear in the order they were added,
     * with the gallery first.
     */
    private LinearLayout mTopContainer;// root view
    private View mRootView;
    private ShowWebViewListener mShowWebViewListener;
    ProductRecommendView mRecommendView;// sub 2
    private SubViewGallery mSubViewGallery;// gallery

    public ProductTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProductTopView(Context context) {
        super(context);
        initView();
    }

    public void setOnScrollListener(ViewPagerScrollView.OnViewPagerScrollListener listener) {
        // scrollview is assigned in initView during construction, so this can be called any time
        // after the constructor returns.
        scrollview.setScrollViewListener(listener);
    }

    public void scrollToBottom() {
        // Posting runs the scroll on a later pass of the UI thread's queue rather than right away,
        // giving views that were just added a chance to be measured first so fullScroll reaches
        // the real bottom.
        post(new Runnable() {
            @Override
            public void run() {
                // Scroll to bottom
                scrollview.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    public void scrollToTop() {
        post(new Runnable() {
            @Override
            public void run() {
                // Scroll to top
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    private void initView() {
        // Inflating with this as root attaches the layout to this view and returns it, so v and
        // this search the same view tree.
        View v = inflate(getContext(), R.layout.product_top_view_layout, this);
        scrollview = (ViewPagerScrollView) this.findViewById(R.id.scrollview);

        // 不显示滚动阴影
        scrollview.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mTopContainer = (LinearLayout) v.findViewById(R.id.topContainer);
        // Created here rather than in update so it is always the first child, above the blocks
        // that update appends.
        mSubViewGallery = new SubViewGallery(getContext());
        mTopContainer.addView(mSubViewGallery);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private View mBrandLine;

    public void update(ProductDetailEntity entity) {
        // A null entity is ignored and the previous data stays on screen.
        if (entity == null) {
            return;
        }
        mData = entity;

        // gallery
        mSubViewGallery.setShowWebViewListener(mShowWebViewListener);
        mSubViewGallery.update(mData);

        // price
        if (infoPriceView == null) {
            infoPriceView = new ProductInfoPriceView(getContext());
            addSubView(infoPriceView);
        }
        infoPriceView.update(mData);

        if (mRecommendView == null) {
            mRecommendView = new ProductRecommendView(getContext());
            addSubView(mRecommendView);
        }
        mRecommendView.update(mData);

        addBrand();
    }

    private void addBrand() {
        if (mBrandLine == null) {
            // Inflated with a null parent, so the XML root's layout attributes are dropped and
            // mTopContainer supplies its default params when the row is added.
            mBrandLine = inflate(getContext(), R.layout.product_detail_brand, null);
            addSubView(mBrandLine);
        }
        ImageView brandIv = (ImageView) mBrandLine.findViewById(R.id.brandIv);
        TextView brandNameTv = (TextView) mBrandLine.findViewById(R.id.brandNameTv);
        ImageView platformImg = (ImageView) mBrandLine.findViewById(R.id.platformImg);
        // The shop name wins when it is non-empty; for example, an empty shop_name makes the row
        // show the platform title instead.
        if (!TextUtils.isEmpty(mData.getShop_name())) {
            brandNameTv.setText(mData.getShop_name());
        } else {
            brandNameTv.setText(mData.getPlatform_title());
        }
        // Without a shop icon, the platform icon goes into the main brand image and the small
        // platform badge is hidden. With a shop icon, that URL is loaded as is into the main image
        // and the platform icon, built through buildImageUrl, fills the visible badge.
        if (TextUtils.isEmpty(mData.getShop_icon())) {
            RequestManager.getImageRequest(getContext())
                          .startImageRequest(ApiUrls.buildImageUrl(mData.getPlatform_icon()),
                                             brandIv,
                                             DrawableHelper.getDefaultOptions(getContext()));
            platformImg.setVisibility(GONE);
        } else {
            RequestManager.getImageRequest(getContext())
                          .startImageRequest(mData.getShop_icon(),
                                             brandIv,
                                             DrawableHelper.getDefaultOptions(getContext()));
            RequestManager.getImageRequest(getContext())
                          .startImageRequest(ApiUrls.buildImageUrl(mData.getPlatform_icon()),
                                             platformImg,
                                             DrawableHelper.getDefaultOptions(getContext()));
            platformImg.setVisibility(VISIBLE);
        }
        // Replaced on every update; the click reads mData when it fires, so it always uses the
        // latest entity and passes its platform id under the "data" extra.
        mBrandLine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ShopDetialActivity.class);
                intent.putExtra("data", mData.getPlatform_id());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
            }
        });
    }

    public void addSubView(View view) {
        // Null views are skipped instead of being added to the container.
        if (view != null) {
            mTopContainer.addView(view);
        }
    }

    public void setActivityRootView(View view) {
        mRootView = view;
    }

    public void setShowWebViewListener(ShowWebViewListener listener) {
        mShowWebViewListener = listener;
    }

}
