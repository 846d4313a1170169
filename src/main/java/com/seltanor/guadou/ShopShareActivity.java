/*
 * Shows a shop invite card with the shop's main picture, recommendation text and a QR code of the
 * shop link. The user can copy the link, save the card as an image or send it to WeChat Moments or
 * a chat. Saving and sharing all use a bitmap captured from the contentRoot view's drawing cache.
 * Those three actions share one timestamp, so repeated taps on any of them within 300 ms are
 * dropped.
 */
package com.seltanor.guadou;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.fentu.R;
import com.seltanor.fentu.wxapi.WXHelper;
import com.seltanor.guadou.entity.ShopDetailEntity;
import com.seltanor.guadou.util.QrCodes;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.DrawableHelper;
import com.seldalor.activity.BitmapSaver;
import com.seldalor.activity.UiHelper;
import com.seldalor.base.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;

public class ShopShareActivity extends BaseActivity
{
    @ViewInject(R.id.bigImg)
    private ImageView mBigImg;

    @ViewInject(R.id.desTv)
    private TextView mDesTv;

    @ViewInject(R.id.qrImg)
    private ImageView mQrImg;

    @ViewInject(R.id.contentRoot)
    private View mContentRoot;

    private String mDes;
    private String mImgUrl;
    /**
     * Shop link, used both as the QR code content and as the text copied by onCopeLink.
     */
    private String mQrBody;

    @Override public void initTopView() {
        mCommonTitle.showLeftIcon();
        mCommonTitle.setTitle("邀请好友");
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        removeContentView();
        View mRootView = View.inflate(this, R.layout.activity_shop_share, null);
        ViewUtils.inject(this, mRootView);
        addContentView(mRootView);
        setContentBackground(R.color.activity_bg);

        Serializable data = getIntent().getSerializableExtra("data");
        // Without a ShopDetailEntity the fields stay null and the views are not filled, but the
        // card can still be captured.
        if (data instanceof ShopDetailEntity) {
            ShopDetailEntity mEntiy = (ShopDetailEntity) data;
            mDes = mEntiy.getPlatform_recommend_reason();
            mImgUrl = mEntiy.getPlatform_main_picture();
            mQrBody = mEntiy.getPlatform_link();
            initViews();
        }
        // Enabled here so getCurItemViewBitmap can read the drawing cache of the card.
        mContentRoot.setDrawingCacheEnabled(true);
    }

    private void initViews() {
        // The main picture loads asynchronously into mBigImg, so a capture taken before it
        // finishes may lack the image.
        RequestManager.getImageRequest(this).startImageRequest(mImgUrl, mBigImg, DrawableHelper.getImageOptions(this));

        Bitmap bitmap = QrCodes.createQRCode(mQrBody);
        // If QR generation returns null, the QR view is left unchanged.
        if (bitmap != null) {
            mQrImg.setImageBitmap(bitmap);
        }
        mDesTv.setText(mDes);
    }

    @OnClick(R.id.kekubowen) private void onCopeLink(View view) {
        UiHelper.copyToClipboard(this, mQrBody);
        ToastUtils.show("链接复制成功");
    }

    /**
     * Minimum gap in milliseconds between accepted save or share taps; for example taps at 1000
     * and 1200 ms give a 200 ms gap, so the second is ignored, and one at 1400 ms is accepted.
     */
    private final long TimeInterval = 300;
    private long mLastTime;

    @OnClick(R.id.copyWeixin) private void onSavePic(View view) {
        // Storage permission is checked before the throttle, so a refused check does not update
        // mLastTime.
        if (!UiHelper.checkStoragePermission(this)) {
            return;
        }
        long curTime = System.currentTimeMillis();
        if (curTime - mLastTime > TimeInterval) {
            mLastTime = curTime;
            //保存图片至本地
            BitmapSaver.saveBitmap(this, getCurItemViewBitmap());
            ToastUtils.show("保存成功");
        }
    }

    @OnClick(R.id.sharePengyouquan) private void onSharePengyouquan(View view) {
        long curTime = System.currentTimeMillis();
        if (curTime - mLastTime > TimeInterval) {
            mLastTime = curTime;
            Bitmap bm = getCurItemViewBitmap();
            WXHelper.getInstance().toSharePyq(bm, "");
        }
    }

    @OnClick(R.id.shareWeixin) private void onShareWeixin(View view) {
        long curTime = System.currentTimeMillis();
        if (curTime - mLastTime > TimeInterval) {
            mLastTime = curTime;
            Bitmap bm = getCurItemViewBitmap();
            WXHelper.getInstance().toShareWx(bm, "");
        }
    }

    /**
     * Rebuilds the drawing cache of the whole card and returns the cached bitmap.
     */
    private Bitmap getCurItemViewBitmap() {
        mContentRoot.buildDrawingCache();
        return mContentRoot.getDrawingCache();
    }

    private void toShare(boolean isFriends) {
    }

}
