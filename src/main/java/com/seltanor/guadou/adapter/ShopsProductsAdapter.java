/*
 * Feeds a ListView with a shop page built from mixed rows: an optional strip of shop icons, then a
 * shop detail card, a category title, a sort filter bar and product cells, in that order when
 * loaded through setData with clearing. The setters fill two backing lists, mShops and mDataList,
 * and getCount, getItem and getItemViewType read them together, with the shop strip as a virtual
 * row 0 that shifts every other position by one. getView inflates one layout per row type, tags it
 * with a holder and hands binding to updateView, which picks the holder by its class. The holders
 * also wire the clicks that open product, shop, share or web pages.
 */
package com.seltanor.guadou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.tools.UIUtil;
import com.seltanor.fentu.PlatformFlag;
import com.seltanor.fentu.R;
import com.seltanor.guadou.ProductDetailActivity;
import com.seltanor.guadou.ShopDetialActivity;
import com.seltanor.guadou.ShopShareActivity;
import com.seltanor.guadou.ShopsActivity;
import com.seltanor.guadou.entity.ProductListItem;
import com.seltanor.guadou.entity.ShopDetailEntity;
import com.seltanor.guadou.entity.ShopListItem;
import com.seltanor.guadou.util.UserInfoUtil;
import com.google.android.flexbox.FlexboxLayout;
import com.seldalor.activity.AdConfig;
import com.seldalor.activity.AdConfigManager;
import com.seldalor.activity.ApiUrls;
import com.seldalor.activity.DrawableHelper;
import com.seldalor.activity.AppInitializer;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.search.view.FilterBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:店铺商品列表
 */
public class ShopsProductsAdapter extends BaseAdapter {
    private final String TAG = getClass().getSimpleName();

    /**
     * Must equal the number of distinct values getItemViewType can return; the five type constants
     * below run from 0 to 4, and ListView requires every type to be below this count.
     */
    private static final int ITEM_TYPE_COUNT = 5;
    private static final int ITME_TYPE_PRODUCT = 0;
    private static final int ITME_TYPE_TITLE = 1;
    private static final int ITME_TYPE_Shops = 2;
    private static final int ITME_TYPE_ShopDetail = 3;
    private static final int ITME_TYPE_FilterBar = 4;

    private Context mContext;
    /**
     * Kept so setData can put the card back at the head of the rows after each clearing load.
     */
    private ShopDetailEntity mShopDetailEntity;
    /**
     * Shop strip shown as row 0 whenever non-empty; filled only by setShopsItems and left
     * untouched by clear().
     */
    List<ShopListItem> mShops = new ArrayList<>();
    /**
     * Rows after the strip, holding ShopDetailEntity, String category titles,
     * SortTypeChangeListener filter bar markers and ProductListItem objects; getItemViewType tells
     * them apart by class.
     */
    private List<Object> mDataList = new ArrayList<>();

    public ShopsProductsAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * If the rows are empty the card becomes the first row; if the first row is already a card it
     * is replaced in place. When the rows start with anything else the entity is only stored, and
     * it appears on the next setData call with isClear true.
     */
    public void setShopDetailEntity(ShopDetailEntity entity) {
        mShopDetailEntity = entity;
        if (mDataList.isEmpty()) {
            mDataList.add(mShopDetailEntity);
        } else if (mDataList.get(0) instanceof ShopDetailEntity) {
            mDataList.set(0, entity);
        }
        notifyDataSetChanged();
    }

    public void setShopsItems(List<ShopListItem> shops) {
        if (null != shops) {
            mShops.clear();
            // At most seven shops are kept, then a blank item titled 更多 is appended; for ten shops
            // that gives eight cells. Even an empty list yields the single 更多 cell, which makes
            // hasShops true. A null list leaves the strip as it was but still notifies.
            if (shops.size() <= 7) {
                mShops.addAll(shops);
            } else {
                mShops.addAll(shops.subList(0, 7));
            }
            // This item has no platform_id, which the strip's click handler reads as the link to
            // the full shop list.
            ShopListItem shopListItem = new ShopListItem();
            shopListItem.platform_title = "更多";
            mShops.add(shopListItem);
        }
        notifyDataSetChanged();
    }

    /**
     * With isClear the rows are rebuilt as card, then category title (skipped when empty), then
     * the new items; without it the items are appended after the existing rows. Items are added by
     * reference, and a null list throws on addAll.
     */
    public void setData(List list, boolean isClear, String category) {
        if (mDataList != null) {
            if (isClear) {
                mDataList.clear();
                if (mShopDetailEntity != null) {
                    mDataList.add(mShopDetailEntity);
                }
                if (!TextUtils.isEmpty(category)) {
                    mDataList.add(category);
                }
            }
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Same as the three-argument form, but a non-null listener is inserted after the title as the
     * marker row for the sort filter bar; its holder later attaches the listener to the bar.
     */
    public void setData(List list, boolean isClear, String category, FilterBarView.SortTypeChangeListener filterBarListener) {
        if (mDataList != null) {
            if (isClear) {
                mDataList.clear();
                if (mShopDetailEntity != null) {
                    mDataList.add(mShopDetailEntity);
                }
                if (!TextUtils.isEmpty(category)) {
                    mDataList.add(category);
                }
                if (filterBarListener != null) {
                    mDataList.add(filterBarListener);
                }
            }
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties only the rows: the stored card and the shop strip stay, and no notifyDataSetChanged
     * is sent, so the caller must refresh or reload before the list redraws.
     */
    public void clear() {
        mDataList.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is read before inflation because ListView only hands back a recycled view of
        // the same type, so the view's tag matches the holder this row needs.
        int type = getItemViewType(position);
        Object item = getItem(position);
        if (convertView == null) {
            switch (type) {
                case ITME_TYPE_PRODUCT:
                    // Inflated without a parent, so layout params declared on the layout's root
                    // are not applied.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product_single, null);

                    ProductViewHolder holder = new ProductViewHolder();
                    holder.mPic = (ImageView) convertView.findViewById(R.id.ivPic);
                    holder.mTitleTv = (TextView) convertView.findViewById(R.id.title_tv);
                    holder.mPriceTv = (TextView) convertView.findViewById(R.id.price_tv);
                    holder.mPriceOrgTv = (TextView) convertView.findViewById(R.id.priceOrgTv);
                    // Strike-through is added to the paint's flags. It is set once at inflation and
                    // survives recycling.
                    holder.mPriceOrgTv.getPaint().setFlags(holder.mPriceOrgTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //为原价中间加上一条线
                    holder.mCouponTv = (TextView) convertView.findViewById(R.id.coupon_tv);
                    holder.mCommissionTv = (TextView) convertView.findViewById(R.id.commission_tv);
                    holder.mSalesNumTv = (TextView) convertView.findViewById(R.id.salesNumTv);

                    convertView.setTag(holder);
                    updateView(convertView, item);
                    break;
                case ITME_TYPE_TITLE:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.view_products_category, null);
                    TextView tv = (TextView) convertView.findViewById(R.id.productCategoryTv);
                    // Title rows store the TextView itself as the tag, so updateView ignores them
                    // and the recycled branch below sets the text directly.
                    convertView.setTag(tv);
                    tv.setText((String) item);
                    break;
                case ITME_TYPE_Shops:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.view_shops_grid, null);
                    ShopsViewHolder shopsViewHolder = new ShopsViewHolder();
                    shopsViewHolder.view = (FlexboxLayout) convertView.findViewById(R.id.recordsCgv);
                    convertView.setTag(shopsViewHolder);
                    updateView(convertView, item);
                    break;
                case ITME_TYPE_ShopDetail:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.view_shop_detail, null);
                    convertView.setTag(new ShopDetailHolder(convertView));
                    updateView(convertView, item);
                    break;
                case ITME_TYPE_FilterBar:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.view_shop_filter, null);
                    // The holder constructor resets the bar's sort type, so that reset happens
                    // only when this row is first inflated, not when it is reused.
                    convertView.setTag(new FilterBarHolder(convertView));
                    updateView(convertView, item);
                    break;
            }
        } else {
            if (type == ITME_TYPE_TITLE) {
                TextView tv = (TextView) convertView.getTag();
                tv.setText((String) item);
            } else {
                updateView(convertView, item);
            }
        }
        return convertView;
    }

    /**
     * Dispatches on the class of the view's tag rather than on the row type, and casts item to the
     * matching entity. Each bind replaces the click listener, so a recycled view opens the item it
     * now shows.
     */
    private void updateView(View convertView, Object item) {
        Object tag = convertView.getTag();
        if (tag instanceof ProductViewHolder) {
            ProductViewHolder holder = (ProductViewHolder) tag;
            final ProductListItem pitem = (ProductListItem) item;
            holder.update(pitem);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击跳转
                    Intent intent = new Intent(mContext, ProductDetailActivity.class);
                    intent.putExtra("ProductID", pitem.product_id);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if ProductDetailActivity is already in the
                    // task the activities above it are closed instead of stacking another copy on
                    // top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
            });
        } else if (tag instanceof ShopsViewHolder) {
            ShopsViewHolder shopsViewHolder = (ShopsViewHolder) tag;
            shopsViewHolder.update((List<ShopListItem>) item);
        } else if (tag instanceof ShopDetailHolder) {
            ShopDetailHolder shopDetailHolder = (ShopDetailHolder) tag;
            shopDetailHolder.update((ShopDetailEntity) item);
        } else if (tag instanceof FilterBarHolder) {
            FilterBarHolder filterBarHolder = (FilterBarHolder) tag;
            filterBarHolder.update((FilterBarView.SortTypeChangeListener) item);
        }
    }

    @Override
    public int getCount() {
        // The strip adds one row on top; with shops loaded and rows [card, title, p1] the count is
        // 4.
        if (hasShops()) {
            return mDataList.size() + 1;
        }
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        if (hasShops()) {
            // Position 0 returns the whole shop list as one item; later positions step back by
            // one, so position 3 in the example above reads index 2, which is p1.
            if (position == 0) {
                return mShops;
            } else {
                position = position - 1;
            }
        }
        return mDataList.get(position);
    }

    private boolean hasShops() {
        return mShops != null && mShops.size() > 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Any object not matched below falls back to the product type.
        if (hasShops() && position == 0) {
            return ITME_TYPE_Shops;
        } else {
            Object item = getItem(position);
            if (item instanceof ProductListItem) {
                return ITME_TYPE_PRODUCT;
            } else if (item instanceof String) {
                return ITME_TYPE_TITLE;
            } else if (item instanceof ShopDetailEntity) {
                return ITME_TYPE_ShopDetail;
            } else if (item instanceof FilterBarView.SortTypeChangeListener) {
                return ITME_TYPE_FilterBar;
            }
        }

        return ITME_TYPE_PRODUCT;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever rows are inserted above.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }


    class FilterBarHolder {
        public FilterBarHolder(View view) {
            convertView = view;
            mResultFilterBar = (FilterBarView) convertView.findViewById(R.id.resultFilterBar);
            // Runs once per inflated view; rebinding a recycled bar only swaps the listener and
            // keeps the sort type shown.
            mResultFilterBar.resetSortType();
        }

        View convertView;
        FilterBarView mResultFilterBar;

        void update(FilterBarView.SortTypeChangeListener item) {
            mResultFilterBar.setOnFilterBarClickListener(item);
        }

    }

    /**
     * Binds the shop card and handles its three clicks; mEntity holds the last entity bound, which
     * the button handlers read.
     */
    class ShopDetailHolder implements View.OnClickListener {
        ShopDetailEntity mEntity;
        View convertView;
        TextView mShopTv, mShopInfoTv, mShopInfoTvS;
        ImageView mShopImg, mUpDownImg;
        Button mShopLeftBtn, mShopRightBtn;

        public ShopDetailHolder(View view) {
            convertView = view;
            mShopImg = (ImageView) convertView.findViewById(R.id.shopImg);
            mShopTv = (TextView) convertView.findViewById(R.id.shopTv);
            mShopInfoTv = (TextView) convertView.findViewById(R.id.shopInfoTv);
            mShopInfoTvS = (TextView) convertView.findViewById(R.id.shopInfoTvS);
            mUpDownImg = (ImageView) convertView.findViewById(R.id.upDownImg);
            mShopLeftBtn = (Button) convertView.findViewById(R.id.leftBtn);
            mShopRightBtn = (Button) convertView.findViewById(R.id.rightBtn);
            mUpDownImg.setOnClickListener(this);
            mShopLeftBtn.setOnClickListener(this);
            mShopRightBtn.setOnClickListener(this);
        }

        private void update(ShopDetailEntity entity) {
            // A null entity leaves the card showing its previous content.
            if (entity != null) {
                mEntity = entity;
                mShopTv.setText(entity.getPlatform_title());
                String platform_icon = ApiUrls.getImageUrl(entity.getPlatform_icon());
                RequestManager.getImageRequest(mContext)
                        .startImageRequest(
                                platform_icon,
                                mShopImg,
                                DrawableHelper.getShopIconImageOptions(mContext));
                // Both description views get the same text; one of the two is visible at a time
                // and the arrow click swaps them.
                mShopInfoTvS.setText(entity.getPlatform_description());
                mShopInfoTv.setText(entity.getPlatform_description());
                // Both button labels use the self commission rate, so a rate of 5 gives 自买赚5% and
                // 分享赚5%.
                mShopLeftBtn.setText("自买赚" + entity.getSelf_commission_rate() + "%");
                mShopRightBtn.setText("分享赚" + entity.getSelf_commission_rate() + "%");
            }
        }

        /**
         * The visibility of mShopInfoTvS is the only state: while it shows, a click reveals
         * mShopInfoTv with the up arrow, and the next click switches back. The state lives on the
         * views, so a recycled card keeps it across update calls.
         */
        private void onUpDownImgClick(View view){
            if (mShopInfoTvS.getVisibility() == View.VISIBLE) {
                mUpDownImg.setImageResource(R.drawable.icon_up);
                mShopInfoTv.setVisibility(View.VISIBLE);
                mShopInfoTvS.setVisibility(View.GONE);
            } else {
                mUpDownImg.setImageResource(R.drawable.icon_down);
                mShopInfoTvS.setVisibility(View.VISIBLE);
                mShopInfoTv.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.upDownImg:
                    onUpDownImgClick(v);
                    break;
                case R.id.leftBtn:
                    // Both buttons act only when checkLogin returns true.
                    if (UserInfoUtil.checkLogin(mContext)) {
                        String platform_link = mEntity.getPlatform_link();
                        // Shops whose title contains 京东 open through AppInitializer.openJdLink
                        // with both the activity link and the plain link; any other shop opens its
                        // link in the in-app web view.
                        if (!TextUtils.isEmpty(mEntity.getPlatform_title()) && mEntity.getPlatform_title().contains("京东")) {
                            String platform_activity_link = mEntity.getPlatform_activity_link();
                            AppInitializer.openJdLink(mContext, platform_activity_link, platform_link);
                        } else {
                            ComWebViewActivity.launch(mContext, platform_link);
                        }
                    }
                    break;
                case R.id.rightBtn:
                    if (UserInfoUtil.checkLogin(mContext)) {
                        //分享赚
                        Intent intent = new Intent(mContext, ShopShareActivity.class);
                        // The whole entity goes into the intent, so this putExtra overload
                        // requires it to be Serializable or Parcelable.
                        intent.putExtra("data", mEntity);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * Builds the shop strip as a FlexboxLayout of icon-and-title cells, one per ShopListItem
     * including the trailing 更多 item.
     */
    class ShopsViewHolder {
        FlexboxLayout view;
        AdConfig adConfig;

        private ShopsViewHolder() {}

        void update(List<ShopListItem> items) {
            // The config for the Col4ImageWithTitleAndDesc style is loaded once per holder and
            // reused for sizing every cell.
            if (adConfig == null) {
                adConfig = AdConfigManager.loadAdConfig(mContext, "Col4ImageWithTitleAndDesc", null);
            }
            if (view != null) {
                // Every bind removes and re-inflates all cells, so the strip always matches the
                // current mShops contents.
                view.removeAllViews();
                for (int i = 0; i < items.size(); i++) {
                    view.addView(createImageWithTitleAndDesc(i, items.get(i)));
                }
            }
        }

        private View createImageWithTitleAndDesc(int i, ShopListItem item) {
            int layoutId = R.layout.item_ad_image_title_desc_view;
            View view = LayoutInflater.from(mContext).inflate(layoutId, null);

            setAdPicture((ImageView) view.findViewById(R.id.adPic), item.platform_icon);
            setName((TextView) view.findViewById(R.id.adTitle), item.platform_title);
            // Strip cells show only icon and title.
            view.findViewById(R.id.adDescription).setVisibility(View.GONE);
            setItemClickListener(view, item);

            return view;
        }

        private void setAdPicture(ImageView view, String pic) {
            // The layout must give margin params for this cast. The icon is shrunk by 46dp from
            // the configured size and half of that is taken off each side margin; at density 2
            // that is 92px, so an imageWidth of 240 gives 148 and a marginLeft of 60 gives 14.
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            int padding = UIUtil.dip2px(mContext, 46);
            param.width = adConfig.imageWidth - padding;
            param.height = adConfig.imageHeight - padding;
            param.leftMargin = adConfig.marginLeft - padding / 2;
            param.topMargin = adConfig.marginTop;
            param.rightMargin = adConfig.marginRight - padding / 2;

            view.setLayoutParams(param);
            // Items without an icon URL use the local gengduo drawable instead of a network
            // request.
            if (TextUtils.isEmpty(pic)) {
                view.setImageResource(R.drawable.gengduo);
            } else {
                RequestManager.getImageRequest(mContext).startImageRequest(
                        pic,
                        view,
                        DrawableHelper.getProductImageOptions(mContext));
            }
        }

        private void setName(TextView view, String text) {
            // Empty titles return before any styling, leaving the layout's own text and size.
            if (TextUtils.isEmpty(text))
                return;
            view.setText(text);
            view.setSingleLine(true);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 0, 0, 0);
            ViewGroup.LayoutParams param = view.getLayoutParams();
            // Each title gets the configured text width, and setSingleLine keeps it to one line
            // within that width.
            param.width = adConfig.textWidth;
            view.setLayoutParams(param);
        }

        private void setDescription(TextView view, String text) {
            if (TextUtils.isEmpty(text))
                return;
            view.setText(text);
            view.setSingleLine(true);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 0, 0, 0);
            ViewGroup.LayoutParams param = view.getLayoutParams();
            param.width = adConfig.textWidth;
            view.setLayoutParams(param);
        }

        private void setItemClickListener(View view, final ShopListItem adItem) {
            if (adItem == null)
                return;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty platform_id marks the appended 更多 item and opens the full shop
                    // list; any other item opens that shop's detail page with its id as the data
                    // extra.
                    if (TextUtils.isEmpty(adItem.platform_id)) {//更多
                        Intent intent = new Intent(v.getContext(), ShopsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        v.getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(v.getContext(), ShopDetialActivity.class);
                        intent.putExtra("data", adItem.platform_id);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        v.getContext().startActivity(intent);
                    }

                }
            });
        }
    }

    /**
     * Holds the views of one product cell; the strike-through on the original price is set at
     * inflation, so update only changes text, images and visibility.
     */
    class ProductViewHolder {
        ImageView mPic;
        TextView mTitleTv;
        TextView mPriceTv;
        TextView mPriceOrgTv;
        TextView mCouponTv;
        TextView mCommissionTv;
        TextView mSalesNumTv;

        private ProductViewHolder() {}

        void update(ProductListItem item) {
            // A null item leaves the recycled cell showing the previous product.
            if (item != null) {
                // 商品图片
                RequestManager.getImageRequest(mContext)
                        .startImageRequest(item.product_main_picture, mPic, DrawableHelper.getProductImageOptions(mContext));
                // The small platform flag is drawn in front of the title only when the shop strip
                // is shown and PlatformFlag returns a resource id above zero; otherwise the plain
                // title is used.
                if (hasShops()) {
                    int platformFlagResSmall = PlatformFlag.getPlatFormFlagResSmall(item.platform_name);
                    if (platformFlagResSmall > 0) {
                        Spanned spanned = AppInitializer.createFlaggedTitle(mContext, platformFlagResSmall, item.product_title);
                        mTitleTv.setText(spanned);
                    } else {
                        mTitleTv.setText(item.product_title);
                    }
                } else {
                    mTitleTv.setText(item.product_title);
                }

                mPriceTv.setText(item.getPreferential_price());
                // The original price is prefixed with ¥, so 39.9 becomes ¥39.9; the preferential
                // price is shown as returned.
                mPriceOrgTv.setText("¥" + item.getProduct_original_price());

                // Coupon and commission labels are hidden when their value is empty; a coupon of 5
                // reads 5元 and a commission of 2.3 reads 分享赚2.3.
                if (TextUtils.isEmpty(item.getProduct_coupon())) {
                    mCouponTv.setVisibility(View.GONE);
                } else {
                    mCouponTv.setVisibility(View.VISIBLE);
                    mCouponTv.setText(item.getProduct_coupon() + "元");
                }

                if (TextUtils.isEmpty(item.getCommission())) {
                    mCommissionTv.setVisibility(View.GONE);
                } else {
                    mCommissionTv.setVisibility(View.VISIBLE);
                    mCommissionTv.setText("分享赚" + item.getCommission());
                }
                AppInitializer.setSalesVolume(mContext, mSalesNumTv, item.getProduct_volume());
            }
        }


    }

}
