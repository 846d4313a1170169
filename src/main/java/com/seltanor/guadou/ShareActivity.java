/*
 * Shows a product's share screen and sends the chosen product images with a prepared text to
 * WeChat, either to a chat or to Moments. The product comes from the launching intent, or is
 * fetched by id and then drawn into a price text, a list of selectable images and a hidden
 * share-card view. When the user shares, the text is copied to the clipboard. The first selected
 * image is composited into a card and saved, and any other selected images are downloaded on the
 * sub handler before everything goes to WeChat. Saved files live in mImgFiles and are deleted
 * before each new share and when the activity is destroyed.
 */
package com.seltanor.guadou;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.fentu.R;
import com.seltanor.fentu.wxapi.WXHelper;
import com.seltanor.guadou.entity.ProductDetailEntity;
import com.seltanor.guadou.helper.ImageDownloadAndSaveHelper;
import com.seltanor.guadou.util.ShareUtil;
import com.seltanor.guadou.view.Img2AndHalfSelectScrollBanner;
import com.seltanor.guadou.view.ProductShareImgView;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.WaitProgressDialog;
import com.seldalor.activity.ShareImgEvent;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.ApiUrls;
import com.seldalor.activity.DrawableHelper;
import com.seldalor.activity.ProductRequestCallback;
import com.seldalor.activity.ImageSaveHelper;
import com.seldalor.activity.AppInitializer;
import com.seldalor.base.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareActivity extends BaseActivity
{
    @ViewInject(R.id.contentRoot)
    private LinearLayout mRootView;

    @ViewInject(R.id.shareCopeTv)
    private TextView mCopeTv;
    @ViewInject(R.id.shareInComeTv)
    private TextView mInComeTv;
    @ViewInject(R.id.shareTv)
    private TextView mShareTv;
    @ViewInject(R.id.imgSelectBanner)
    private Img2AndHalfSelectScrollBanner mImgSelectBanner;

    @ViewInject(R.id.shareImg)
    private ProductShareImgView mShareImgView;


    /**
     * Product currently shown; set by update(), which also returns early when it is null.
     */
    private ProductDetailEntity mProductEntity;

    /**
     * Launches this screen with the entity under the "data" extra, which onCreate reads back
     * before it falls back to a "ProductID" string extra.
     */
    public static void toShare(Context mContext, ProductDetailEntity entity) {
        Intent intent = new Intent(mContext, ShareActivity.class);
        intent.putExtra("data", entity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    @Override public void initTopView() {
        mCommonTitle.setTitle(R.string.share_title);
        mCommonTitle.showBackButton();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        removeContentView();
        View mRootView = View.inflate(this, R.layout.activity_share, null);
        ViewUtils.inject(this, mRootView);
        addContentView(mRootView);
        setContentBackground(R.color.activity_bg);
        EventBus.getDefault().register(this);

        // A full entity skips the network; otherwise a non-empty "ProductID" extra is required,
        // and without either the screen closes at once.
        Serializable data = getIntent().getSerializableExtra("data");
        if (data instanceof ProductDetailEntity) {
            update((ProductDetailEntity) data);
        } else {
            String productId = getIntent().getStringExtra("ProductID");
            if (TextUtils.isEmpty(productId)) {
                finish();
                return;
            }
            requestProductInfo(productId);
        }

    }

    private void requestProductInfo(String productId) {
        Map<String, String> params = DrawableHelper.getCommonParams(FentuApplication.getContext());
        params.put("product_id", productId);
        // Fetches the product by id; a successful result is passed to update() exactly as an
        // intent-supplied entity would be.
        RequestManager.getRequest(this, "product_share").startRequest(0, ApiUrls.getProductShareUrl(), params, new ProductRequestCallback(this, ProductDetailEntity.class, true)
        {
            @Override public boolean onRequestSuccess(IRequestResult data) {
                if (data != null && data instanceof ProductDetailEntity) {
                    update((ProductDetailEntity) data);
                }
                return false;
            }
        });
    }

    /**
     * Fills the commission label, image banner, share text and share-card view from the entity;
     * the stored field is replaced even when entity is null.
     */
    private void update(ProductDetailEntity entity) {
        mProductEntity = entity;
        if (mProductEntity == null) {
            return;
        }
        mInComeTv.setText("您的预计可赚佣金¥" + mProductEntity.getSelf_commission());
        // The main picture always comes first, and gallery images are appended only if not already
        // present; for example main A with images [A, B, B] gives [A, B].
        List<String> imgUrls = new ArrayList();
        imgUrls.add(mProductEntity.getProduct_main_picture());
        if (mProductEntity.getProduct_images() != null && mProductEntity.getProduct_images().size() > 0) {
            int size = mProductEntity.getProduct_images().size();
            for (int i = 0; i < size; i++) {
                String imgUrl= (String) mProductEntity.getProduct_images().get(i);
                if(!imgUrls.contains(imgUrl)) {
                    imgUrls.add(imgUrl);
                }
            }
        }
        mImgSelectBanner.setData(imgUrls);
        // Share text is the title, original price, coupon price, an optional recommendation line
        // and the order link, one per line; onCope and the WeChat share both read it back from
        // mShareTv.
        StringBuffer buffer = new StringBuffer();
        buffer.append(mProductEntity.getProduct_title()).append("\n");
        buffer.append("[原价]: " + mProductEntity.getProduct_original_price() + "元").append("\n");
        buffer.append("[券后价]: " + mProductEntity.getPreferential_price() + "元").append("\n");
        if(!TextUtils.isEmpty(mProductEntity.getRecommend_reason())) {
            buffer.append("[推荐理由]: " + mProductEntity.getRecommend_reason()).append("\n");
        }
        buffer.append("[优惠下单地址]: " + mProductEntity.getProduct_link()).append("\n");
        mShareTv.setText(buffer.toString());


        // The card view stays hidden but keeps its drawing cache on, so getShareImgAndSavePath can
        // capture it as a bitmap later.
        mShareImgView.setDrawingCacheEnabled(true);
        mShareImgView.updateInfo(mProductEntity);
        mShareImgView.setVisibility(View.GONE);
    }

    /**
     * Copies the share text; a null view means toShare called it rather than a tap, so no toast is
     * shown.
     */
    @OnClick(R.id.shareCopeTv) private void onCope(View mView) {
        AppInitializer.copyToClipboard(this, mShareTv.getText().toString());
        if (mView != null) {
            ToastUtils.show("复制成功");
        }
    }

    /**
     * Both share buttons reset the retry counter, so each tap gets its own MAX_SHARE_RETRIES
     * attempts in onEventMainThread.
     */
    @OnClick(R.id.sharePengyouquan) private void onSharePengyouquan(View mView) {
        isFriends = false;
        mShareRetries = 0;
        toShare();
    }

    @OnClick(R.id.shareWeixin) private void onShareWeixin(View mView) {
        isFriends = true;
        mShareRetries = 0;
        toShare();
    }

    private void toShare() {
        onCope(null);
        // Works on a copy of the selection because the four-argument toShare removes the first
        // element from the list it is given.
        List<String> selects = mImgSelectBanner.getSelects();
        if (selects == null || selects.size() == 0) {
            ToastUtils.show("请选择图片");
            return;
        }
        if (mImgFiles == null) {
            mImgFiles = new ArrayList();
        }
        DebugLog.d("xixift", "toShare" + selects.size());
        List<String> mImgs = new ArrayList(selects.size());
        mImgs.addAll(selects);
        toShare(this, mImgs, mShareTv.getText().toString(), isFriends);
    }

    /**
     * Wait dialog, dropped on dismiss so the next show creates a fresh one.
     */
    WaitProgressDialog mDialog;

    /**
     * Pending background download of the extra images, removed from the sub handler before a new
     * share starts and on destroy.
     */
    ImageDownloadAndSaveHelper mImgSaveRunnable;
    /**
     * Local paths of the image files made for the current share: the composited first image and
     * then the downloaded ones.
     */
    List<String> mImgFiles;
    /**
     * True for a WeChat chat, false for Moments; kept in a field so the retry in onEventMainThread
     * reuses the last choice.
     */
    boolean isFriends;
    static final int MAX_SHARE_RETRIES = 3;
    int mShareRetries;

    /**
     * Swaps the screen to the share-card view, draws imgUrl into it and saves the view's drawing
     * cache as a file, returning its path (empty means failure). The normal layout comes back
     * after delay ms.
     */
    private String getShareImgAndSavePath(String imgUrl, int delay) {
        mRootView.setVisibility(View.GONE);
        mShareImgView.setVisibility(View.VISIBLE);
        mShareImgView.updateImg(imgUrl);
        mShareImgView.buildDrawingCache();
        String mPath = ImageSaveHelper.saveBitmap(this, mShareImgView.getDrawingCache());

        // Only the latest restore task should run, so an earlier pending one is cancelled before a
        // new one is posted.
        if (hideShareImgView != null) {
            FentuApplication.getInstance().getMainHandler().removeCallbacks(hideShareImgView);
        }
        hideShareImgView = new Runnable()
        {
            @Override
            public void run() {
                mShareImgView.setVisibility(View.GONE);
                mRootView.setVisibility(View.VISIBLE);
            }
        };
        FentuApplication.getInstance().getMainHandler().postDelayed(hideShareImgView, delay);
        return mPath;
    }

    Runnable hideShareImgView;

    /**
     * The title is applied only when the dialog is first created; later calls just show the
     * existing dialog if hidden.
     */
    private void showWaitProgressDialog(Context mContext, String title) {
        if (mDialog == null) {
            mDialog = DialogFactory.createWaitProgressDialog(mContext);
            mDialog.setTitle(title);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override public void onDestroy() {
        // Removes every main-handler task posted with this activity as token, which includes
        // pending share retries, so none runs after destruction.
        FentuApplication.getInstance().getMainHandler().removeCallbacksAndMessages(this);
        if (hideShareImgView != null) {
            FentuApplication.getInstance().getMainHandler().removeCallbacks(hideShareImgView);
        }
        // Pending work is cancelled before the files are deleted, so the background job no longer
        // queued cannot add paths afterwards.
        if (mImgSaveRunnable != null) {
            FentuApplication.getInstance().getSubHandler().removeCallbacks(mImgSaveRunnable);
            mImgSaveRunnable = null;
        }
        creanImgFiles();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Posted by toShare when compositing gives no file. It retries the whole share from the
     * current selection after 500 ms, at most MAX_SHARE_RETRIES times per tap.
     */
    public void onEventMainThread(ShareImgEvent event) {
        DebugLog.d("xixift", "onEventMainThread | ShareImgEvent");
        // Pre-increment: with a limit of 3, the first three events each schedule a retry and the
        // fourth is ignored.
        if (++mShareRetries > MAX_SHARE_RETRIES) {
            return;
        }

        Runnable task = new Runnable()
        {
            @Override
            public void run() {
                toShare();
            }
        };
        // Posted with this as token so onDestroy can cancel it through
        // removeCallbacksAndMessages(this).
        FentuApplication.getInstance().getMainHandler().postAtTime(task, this, SystemClock.uptimeMillis() + 500);
    }

    /**
     * Requires storage permission and an installed WeChat, then starts a share. Files from any
     * earlier share are removed first, and mImgs must hold at least one URL.
     */
    void toShare(final Context mContext, List<String> mImgs, final String des, final boolean isFriend) {
        if (!AppInitializer.checkStoragePermission(mContext)) {
            return;
        }

        if (!WXHelper.getInstance().isWxInstalled()) {
            ToastUtils.show("您还未安装微信，请先安装微信并登录");
            return;
        }
        // A background download still queued from an earlier tap is cancelled so it cannot deliver
        // stale paths into mImgFiles.
        if (mImgSaveRunnable != null) {
            FentuApplication.getInstance().getSubHandler().removeCallbacks(mImgSaveRunnable);
            mImgSaveRunnable = null;
        }
        creanImgFiles();
        // The first image becomes the composited card, and the normal layout returns after 500 ms.
        String firstImgPath = getShareImgAndSavePath(mImgs.remove(0), 500);
        // Failure posts a ShareImgEvent, which onEventMainThread turns into a delayed retry of the
        // whole share.
        if (TextUtils.isEmpty(firstImgPath)) {
            ToastUtils.show("合成图片");
            EventBus.getDefault().post(new ShareImgEvent());
            return;
        }
        mImgFiles.add(firstImgPath);

        // With more than one selection, the rest are downloaded on the sub handler and the share
        // happens in the callback; a single selection is shared at once.
        if (mImgs.size() > 0) {
            ImageDownloadAndSaveHelper.SaveImageCallback saveImageCallback = new ImageDownloadAndSaveHelper.SaveImageCallback()
            {
                @Override
                public void onFinish(List<String> localUrlList) {
                    dismissProgressDialog();
                    // Downloaded paths follow the card, so the card stays first; WeChat is called
                    // only when at least one file exists.
                    if (localUrlList.size() > 0) {
                        mImgFiles.addAll(localUrlList);
                    }
                    if (mImgFiles.size() > 0) {
                        ShareUtil.shareImagesToWeiXin(mContext, mImgFiles, des, isFriend);
                    }
                }

                @Override
                public void onError() {
                    dismissProgressDialog();
                }
            };
            mImgSaveRunnable = new ImageDownloadAndSaveHelper(mContext, mImgs, saveImageCallback);
            FentuApplication.getInstance().getSubHandler().post(mImgSaveRunnable);

        } else {
            if (mImgFiles.size() > 0) {
                ShareUtil.shareImagesToWeiXin(mContext, mImgFiles, des, isFriend);
            }
        }
    }

    /**
     * Deletes each saved file that still exists and broadcasts a media-scan intent for its path so
     * the media store drops the entry, then empties the list.
     */
    private void creanImgFiles() {
        if (mImgFiles != null && mImgFiles.size() > 0) {
            for (String mImgUrl : mImgFiles) {
                File mFile = new File(mImgUrl);
                if (mFile.exists()) {
                    mFile.delete();
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(mFile);
                    intent.setData(uri);
                    sendBroadcast(intent);
                }
            }
            mImgFiles.clear();
        }
    }
}
