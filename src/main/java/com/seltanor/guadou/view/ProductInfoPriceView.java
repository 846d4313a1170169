/*
 * Shows the title, price, coupon, original price, sales count and a partner upsell block on the
 * product detail page. update fills these from a ProductDetailEntity: the title gets a platform
 * flag when PlatformFlag returns a resource for the platform name, the coupon line appears only
 * for a positive parsed amount, and the upsell block is hidden at user level 40. The upgrade
 * button opens the membership page after checkLogin. ImgInfoRunnable reads mProductInfo, so it
 * depends on update having run first.
 */
package com.seltanor.guadou.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seltanor.fentu.PlatformFlag;
import com.seltanor.fentu.R;
import com.seltanor.guadou.FentuApplication;
import com.seltanor.guadou.entity.ProductDetailEntity;
import com.seltanor.guadou.util.UserInfoUtil;
import com.seldalor.activity.ApiUrls;
import com.seldalor.activity.UserManager;
import com.seldalor.activity.AppInitializer;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.entity.UserCenterData;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProductInfoPriceView extends LinearLayout {

    private final String TAG = getClass().getSimpleName();

    ProductDetailEntity mProductInfo;
    private TextView mInfoTv;
    private TextView mPriceTv;
    private TextView mOrignalPriceTv;
    private TextView mCouponTv;
    private TextView mSalesNumTv;

    private View mVipRoot;
    private TextView mVipTv1;
    private TextView mVipTv2;
    private TextView mVipBt;


    public ProductInfoPriceView(Context context) {
        super(context);
        init();
    }

    public ProductInfoPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View view = inflate(getContext(), R.layout.product_info_price_sales_layout, this);
        mInfoTv = (TextView) view.findViewById(R.id.infoTv);

        mPriceTv = (TextView) view.findViewById(R.id.priceTv);
        mCouponTv = (TextView) view.findViewById(R.id.maxCreditDeductTv);
        mOrignalPriceTv = (TextView) view.findViewById(R.id.orignalPriceTv);
        // The strike-through bit is OR'ed into the existing paint flags, so flags already set,
        // such as anti-aliasing, are kept.
        mOrignalPriceTv.getPaint().setFlags(mOrignalPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mSalesNumTv = (TextView) view.findViewById(R.id.salesNumTv);

        mVipRoot = view.findViewById(R.id.vipRoot);
        mVipTv1 = (TextView) view.findViewById(R.id.vipTv1);
        mVipTv2 = (TextView) view.findViewById(R.id.vipTv2);

        mVipBt = (TextView)view.findViewById(R.id.vipBt);
        mVipBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserInfoUtil.checkLogin(getContext())) {
                    ComWebViewActivity.launch(getContext(), "http://membership.example/upgrade-membership");
                }
            }
        });


    }

    public void update(ProductDetailEntity entity) {
        if (entity == null)
            return;
        mProductInfo = entity;

        int res = PlatformFlag.getPlatFormFlagRes(entity.getPlatform_name());
        // A result above zero means a flag drawable exists for this platform name; otherwise the
        // plain title is shown.
        if (res > 0) {
            Spanned sp = AppInitializer.getFlagTitle(getContext(), res, entity.getProduct_title());
            mInfoTv.setText(sp);
        } else {
            mInfoTv.setText(entity.getProduct_title());
        }

        mPriceTv.setText(entity.getPreferential_price());

        // Unparsable text and null both end in the catch and leave 0. For example, "5" shows 5元,
        // while "0", "abc" or null hide the coupon line.
        double couponF = 0;
        try {
            couponF = Double.parseDouble(entity.getProduct_coupon());
        } catch (Exception ex) {
            DebugLog.e(TAG, ex.getMessage(), ex);
        }
        if (couponF <= 0) {
            mCouponTv.setVisibility(GONE);
        } else {
            mCouponTv.setVisibility(VISIBLE);
            // The raw string is shown, not the parsed number, so "5.00" appears as 5.00元.
            mCouponTv.setText(entity.getProduct_coupon() + "元");
        }


        mOrignalPriceTv.setText(getResources().getString(R.string.orignal_price) + entity.getProduct_original_price());
        AppInitializer.setSalesNum(getContext(), mSalesNumTv, entity.getProduct_volume());

        mVipTv1.setText("升级合伙人可赚佣金￥" + entity.getPartner_commission());
        mVipTv2.setText("当前佣金￥" + entity.getSelf_commission());

        UserCenterData userCenterData = UserManager.getInstance().getUserCenterData();
        // The upsell block is hidden only when the user data, its current level and a level of
        // exactly 40 are all present; missing user data shows it.
        if (userCenterData != null && userCenterData.getCurrentLevel() != null
                && userCenterData.getCurrentLevel().level == 40) {
            mVipRoot.setVisibility(GONE);
        } else {
            mVipRoot.setVisibility(VISIBLE);
        }

    }


    /**
     * loadImageSync blocks until the image is loaded or fails, so this runnable belongs on a
     * background thread. The title is replaced only when the loaded URL equals the current
     * product's built platform-icon URL, so a runnable started for an earlier product cannot
     * overwrite a newer title.
     */
    class ImgInfoRunnable implements Runnable {
        String imgUrl;

        public ImgInfoRunnable(String url) {
            imgUrl = url;
        }

        @Override
        public void run() {
            DebugLog.d("xixift", " ImgInfoRunnable : " + imgUrl);
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imgUrl);
            String platformIcon = ApiUrls.buildUrl(mProductInfo.getPlatform_icon());
            DebugLog.d("xixift", "" + (bitmap != null) + " , " + (imgUrl.equals(platformIcon)));
            if (bitmap != null && imgUrl.equals(platformIcon)) {
                final String url = imgUrl;
                // The title change is posted to the application's main handler, so the TextView is
                // updated there instead of on the loading thread.
                FentuApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Spanned sp = AppInitializer.getIconTitle(getContext(), url, mProductInfo.getProduct_title());
                        mInfoTv.setText(sp);
                    }
                });
            }
        }
    }
}
