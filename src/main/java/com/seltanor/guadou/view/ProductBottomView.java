/*
 * Bottom bar of the product detail screen, with a collect button and two commission buttons.
 * update stores the entity and only then attaches the click listeners, so taps before a successful
 * update do nothing. The left button opens the product for purchase through one of three routes,
 * and the right button opens ShareActivity; both first pass checkLogin, which shows the login
 * screen instead when the user is logged out. The collect button only shows a toast.
 */
package com.seltanor.guadou.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltanor.fentu.R;
import com.seltanor.fentu.alibc.AlibcUtil;
import com.seltanor.fentu.alibc.TaobaoAuth;
import com.seltanor.guadou.ShareActivity;
import com.seltanor.guadou.entity.ProductDetailEntity;
import com.seltanor.guadou.util.UserInfoUtil;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.UserManager;
import com.seldalor.activity.AppInitializer;
import com.seldalor.browser.ComWebViewActivity;

/**
 * 商品详情底部
 */
public class ProductBottomView extends LinearLayout implements View.OnClickListener{

    private final String TAG = getClass().getSimpleName();

    private LinearLayout mCollectionLl;
    private Button mLeftBtn;
    private Button mRightBtn;

    private View mRootView;
    private ImageView mCollectionImage;

    private ProductDetailEntity mEntity;

    public ProductBottomView(Context context) {
        super(context);
        init();
    }

    public ProductBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        View view = inflate(getContext(), R.layout.product_bottom_layout, this);

        mCollectionLl = (LinearLayout) view.findViewById(R.id.tvCollection);
        mCollectionImage= (ImageView) findViewById(R.id.collectionImg);
        mLeftBtn = (Button) view.findViewById(R.id.leftBtn);
        mRightBtn = (Button) view.findViewById(R.id.rightBtn);

    }

    public void update(ProductDetailEntity entity) {
        // Both the entity and its data field must be non-null; otherwise the labels and listeners
        // stay as they were.
        if(entity == null || entity.data == null){
            return;
        }

        this.mEntity = entity;

        // Both labels show the self commission amount; for example, "12.5" gives 自买赚¥12.5 and
        // 分享赚¥12.5.
        mLeftBtn.setText("自买赚¥" + entity.getSelf_commission());
        mRightBtn.setText("分享赚¥" + entity.getSelf_commission());

        // Listeners are attached here rather than in init, so mEntity is already set when
        // onLeftBtClick or the share branch reads it.
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mCollectionLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCollection:
                ToastUtils.show("收藏");
                break;
            case R.id.leftBtn:
                onLeftBtClick();
                break;
            case R.id.rightBtn:
                if (UserInfoUtil.checkLogin(getContext())) {
                    ShareActivity.toShare(getContext(), mEntity);
                }
                break;
        }

    }

    private void onLeftBtClick() {
        if (UserInfoUtil.checkLogin(getContext())) {
            // The Taobao route requires both a Taobao product and a non-empty coupon link; a
            // Taobao product without a link falls through to the JD check and then to the web
            // view.
            if (mEntity.isTaobao() && !TextUtils.isEmpty(mEntity.getTaobao_coupon_link())) {
                // 需要授权
                if (UserManager.getInstance().isTaobaoAuthorized()) {
                    // The context is cast to Activity, so this view must sit in an Activity; an
                    // authorized user gets the coupon link, while others get only the
                    // authorization dialog and no link.
                    AlibcUtil.showUrl((Activity) getContext(), mEntity.getTaobao_coupon_link());
                } else {
                    TaobaoAuth.showAuthDialog(getContext());
                }
            } else if (!TextUtils.isEmpty(mEntity.getPlatform_title()) && mEntity.getPlatform_title().contains("京东")) {
                AppInitializer.openJdProduct(getContext(), mEntity.getJd_sdk_original_url(), mEntity.getProduct_link());
            } else {
                ComWebViewActivity.launch(getContext(), mEntity.getProduct_link());
            }
        }
    }

    public void setRootView(View rootView) {
        mRootView = rootView;
    }

    public void setCollectCheckStatus(boolean isCollected) {
        mCollectionImage.setImageResource(R.drawable.product_shouchang);
    }
}
