/*
 * Lets the user share a material item to WeChat, either to a friend or to Moments, while a
 * ViewPager of three tip images auto-advances every two seconds with a matching caption. The item
 * arrives as the "data" extra. For a product item, the activity first fetches product details into
 * a hidden ProductShareImgView. On share it renders that view with the first material image, saves
 * its drawing cache to a file and hands the file to ShareUtil. Non-product items send a bitmap of
 * the first material image straight through WXHelper. When saving yields no path, a ShareImgEvent
 * sent through EventBus retries the share up to three times, and saved files are deleted before
 * each new share and on destroy.
 */
package com.seltanor.guadou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.fentu.R;
import com.seltanor.fentu.wxapi.WXHelper;
import com.seltanor.guadou.entity.MaterialListItem;
import com.seltanor.guadou.entity.MaterialListSimpleItem;
import com.seltanor.guadou.entity.ProductDetailEntity;
import com.seltanor.guadou.util.ShareUtil;
import com.seltanor.guadou.view.ProductShareImgView;
import com.seldalor.activity.AppInitializer;
import com.seldalor.activity.ApiUrls;
import com.seldalor.activity.DrawableHelper;
import com.seldalor.activity.JsonRequestCallback;
import com.seldalor.activity.ShareImageSaver;
import com.seldalor.activity.ShareImgEvent;
import com.seldalor.activity.ToastUtils;
import com.seldalor.base.view.banner.AbsBannerAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MatetialShareActivity extends Activity {
    /**
     * Set true in onCreate and false in onDestroy; being static, it reflects the most recent of
     * those calls across all instances.
     */
    private static boolean IS_SHOW = false;
    @ViewInject(R.id.contentRoot)
    private LinearLayout mRootView;
    @ViewInject(R.id.bigImage)
    private ViewPager goodBigGallery;
    /**
     * Drawable resources for the tip pages, in page order; the captions in onPageSelected assume
     * exactly this order and these three entries.
     */
    Integer[] imgResItems = {
            R.drawable.share_tip1, R.drawable.share_tip2, R.drawable.share_tip3
    };
    @ViewInject(R.id.indexTipTv)
    private TextView indexTipTv;
    @ViewInject(R.id.shareImg)
    private ProductShareImgView mShareImgView;
    /**
     * The item passed in the "data" extra; when it is a MaterialListItem it is handled as a
     * product, see isProduct.
     */
    MaterialListSimpleItem mItem;
    /**
     * Paths of composed share images written to disk; created lazily in toShare() and emptied,
     * with the files deleted, by creanImgFiles.
     */
    List<String> mImgFiles;
    /**
     * Drives the tip carousel; onDestroy cancels and nulls it so its task stops posting to the
     * main handler.
     */
    private Timer mCarouselTimer;

    private ViewPager.OnPageChangeListener onPage = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Captions match imgResItems by index; a position outside 0..2 leaves the previous
            // caption in place.
            switch (i) {
                case 0:
                    indexTipTv.setText("1.点击更多按钮");
                    break;
                case 1:
                    indexTipTv.setText("2.勾选微信保存");
                    break;
                case 2:
                    indexTipTv.setText("3.点击点击微信进行分享");
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_share);
        ViewUtils.inject(this);
        // Registration lets onEventMainThread receive the ShareImgEvent posted by the share path;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        init();
        IS_SHOW = true;
        Serializable obj = getIntent().getSerializableExtra("data");
        if (obj instanceof MaterialListSimpleItem) {
            mItem = (MaterialListSimpleItem) obj;
            // Only product items need the composed share card, so only they fetch product details;
            // other items hide the card view entirely.
            if (isProduct()) {
                String productId = ((MaterialListItem) mItem).product_id;
                if (TextUtils.isEmpty(productId)) {
                    finish();
                }
                requestProductInfo(productId);
            } else {
                mShareImgView.setVisibility(View.GONE);
            }
        } else {
            finish();
        }
        setAdapter(Arrays.asList(imgResItems));
        // The tick does nothing while the pager has no adapter, so this relies on setAdapter
        // having run on the line above.
        startTioPlay();
    }

    private boolean isProduct() {
        return mItem instanceof MaterialListItem;
    }

    private void setAdapter(List<Integer> dataItems) {
        // These guards let the method be called more than once without replacing an adapter that
        // is already installed.
        if (dataItems == null || dataItems.isEmpty()) {
            return;
        }
        if (goodBigGallery.getAdapter() != null) {
            return;
        }
        AbsBannerAdapter<Integer> bannerAdpater = new AbsBannerAdapter<Integer>(MatetialShareActivity.this, dataItems) {

            @Override
            public View setupView(int pos) {
                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(lp);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return imageView;
            }

            @Override
            public Object instantiateItem(View collection, int position) {
                ImageView view = null;
                // The first and last positions always get a fresh ImageView from setupView, while
                // other positions reuse the view the base adapter holds in mViews at that index.
                if (position == 0 || position == mViews.size() - 1) {
                    view = (ImageView) setupView(position);
                } else {
                    view = (ImageView) mViews.get(position);
                }
                // A reused view may still be attached from an earlier call, and adding a view that
                // already has a parent throws, so it is added only when detached.
                if (view.getParent() == null) {
                    ((ViewPager) collection).addView(view, 0);
                }
                Integer item = getData(position);
                view.setImageResource(item);
                return view;
            }
        };
        goodBigGallery.setAdapter(bannerAdpater);
        goodBigGallery.setOnPageChangeListener(onPage);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops share retries still waiting, which onEventMainThread posts with this activity as
        // the token.
        FentuApplication.getInstance().getMainHandler().removeCallbacksAndMessages(this);
        if (hideShareImgView != null) {
            FentuApplication.getInstance().getMainHandler().removeCallbacks(hideShareImgView);
        }
        if (mCarouselTimer != null) {
            mCarouselTimer.cancel();
            mCarouselTimer = null;
        }
        IS_SHOW = false;
        creanImgFiles();
        super.onDestroy();
    }

    private void init() {
        // Writes full screen width, wrapped height, and bottom plus horizontal-centre gravity into
        // the attributes object returned by getWindow().
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = getResources().getDisplayMetrics().widthPixels;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity |= Gravity.CENTER_HORIZONTAL;
        params.gravity |= Gravity.BOTTOM;
    }

    private Bitmap getCurItemViewBitmap() {
        return AppInitializer.loadBitmap(mItem.material_images.get(0));
    }

    private void startTioPlay() {
        if (mCarouselTimer != null) {
            mCarouselTimer.cancel();
        }
        mCarouselTimer = new Timer();
        // A TimerTask runs on the Timer's own thread, so the page change is posted to the main
        // handler. The first tick comes after 2 s, then every 2 s.
        mCarouselTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                FentuApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (goodBigGallery != null && goodBigGallery.getAdapter() != null) {
                            int currentIndex = goodBigGallery.getCurrentItem();
                            // At or past the last page it jumps back to 0 without animation;
                            // otherwise it scrolls one page forward. With a count of 3 the pages
                            // run 0, 1, 2, 0 and so on.
                            if (currentIndex >= goodBigGallery.getAdapter().getCount() - 1) {
                                goodBigGallery.setCurrentItem(0, false);
                            } else {
                                currentIndex = currentIndex + 1;
                                goodBigGallery.setCurrentItem(currentIndex);
                            }
                        }
                    }
                });
            }
        }, 2 * 1000, 2 * 1000);
    }

    @OnClick(R.id.emptyView)
    private void onEmptyView(View v) {
        finish();
    }

    @OnClick(R.id.shareWX)
    private void onSharePengyouquan(View v) {
        isFriends = false;
        mShareRetries = 0;
        toShare();
    }

    @OnClick(R.id.shareWeixin)
    private void onShareWeixin(View v) {
        isFriends = true;
        mShareRetries = 0;
        toShare();
    }

    /**
     * Handles the ShareImgEvent that toShare posts when the composed image produced no path. The
     * share is retried 500 ms later on the main thread, at most MAX_SHARE_RETRIES times per tap.
     */
    public void onEventMainThread(ShareImgEvent event) {

        DebugLog.d("xixift", "onEventMainThread | ShareImgEvent");
        // Because of the pre-increment, the first three events each schedule a retry and the
        // fourth returns, so at most three retries follow one tap.
        if (++mShareRetries > MAX_SHARE_RETRIES) {
            return;
        }
        Runnable ttt = new Runnable() {
            @Override
            public void run() {
                toShare();
            }
        };
        // Using this activity as the token lets onDestroy remove a retry that has not run yet.
        FentuApplication.getInstance().getMainHandler().postAtTime(ttt, this, SystemClock.uptimeMillis() + 500);
    }

    // true: 分享给微信好友，false: 分享到朋友圈
    boolean isFriends;
    /**
     * Cap on retries driven by ShareImgEvent for each tap; mShareRetries counts them and each
     * share button resets it.
     */
    static final int MAX_SHARE_RETRIES = 3;
    int mShareRetries;

    private void toShare() {
        // A missing item shares empty text instead of failing.
        String text = mItem == null ? "" : mItem.material_text;
        AppInitializer.setShareText(this, text);
        if (isProduct()) {
            int size = 0;
            if (mImgFiles == null) {
                mImgFiles = new ArrayList<>();
            }
            if (mItem == null || mItem.material_images == null) {
                size = 0;
            } else {
                size = mItem.material_images.size();
            }
            DebugLog.d("xixift", "toShare" + size);
            if (size > 0) {
                // Only the first image is composed. It goes into a new list because the overload
                // below removes the list's first element, which would otherwise remove it from
                // mItem.material_images.
                List<String> tiemImgs = new ArrayList<>(1);
                tiemImgs.add(mItem.material_images.get(0));
                toShare(this, tiemImgs, text, isFriends);
            }
        } else {
            if (isFriends) { // 微信好友
                // Non-product items send the raw bitmap of the first image, with no composed card
                // and no saved file.
                Bitmap bitmap = getCurItemViewBitmap();
                WXHelper.getInstance().toShareWx(bitmap, "");
            } else { // 朋友圈
                Bitmap bitmap = getCurItemViewBitmap();
                WXHelper.getInstance().toSharePyq(bitmap, "");
            }
        }
    }

    private String getShareImgAndSavePath(String imgUrl, int lastShowTime) {
        // Hides the tip content, shows the share card with the given image, and saves the card's
        // drawing cache; update() enabled that cache.
        mRootView.setVisibility(View.GONE);
        mShareImgView.setVisibility(View.VISIBLE);
        mShareImgView.updateImg(imgUrl);
        mShareImgView.buildDrawingCache();
        String savePath = ShareImageSaver.saveBitmap(this, mShareImgView.getDrawingCache());
        // Only one restore is pending at a time. An earlier one is cancelled before a new one is
        // scheduled lastShowTime ms later to hide the card and show the tip content again.
        if (hideShareImgView != null) {
            FentuApplication.getInstance().getMainHandler().removeCallbacks(hideShareImgView);
        }
        hideShareImgView = new Runnable() {
            @Override
            public void run() {
                mShareImgView.setVisibility(View.GONE);
                mRootView.setVisibility(View.VISIBLE);
            }
        };
        FentuApplication.getInstance().getMainHandler().postDelayed(hideShareImgView, lastShowTime);
        return savePath;
    }

    /**
     * Pending task that restores the tip content after a share card is shown; kept so it can be
     * replaced here or removed in onDestroy.
     */
    Runnable hideShareImgView;


    /**
     * Expects mImgFiles to be non-null, which toShare() ensures, and a non-empty imgUrl list whose
     * first element this method consumes.
     */
    void toShare(final Context context, final List<String> imgUrl, String content, boolean isFriends) {
        // Without a network it returns silently, with no toast and no retry.
        if (!AppInitializer.isNetworkAvailable(context)) {
            return;
        }

        if (!WXHelper.getInstance().isWxInstalled()) {
            ToastUtils.show("您还未安装微信，请先安装微信并登录");
            return;
        }
        // Deletes the previous share image so only the new one is sent.
        creanImgFiles();
        // The card stays shown for 500 ms before the tip content comes back.
        String path = getShareImgAndSavePath(imgUrl.remove(0), 500);
        // An empty path means the card was not saved; posting ShareImgEvent makes
        // onEventMainThread rerun toShare() after 500 ms.
        if (TextUtils.isEmpty(path)) {
            ToastUtils.show("合成图片");
            EventBus.getDefault().post(new ShareImgEvent());
            return;
        }
        mImgFiles.add(path);
        if (mImgFiles.size() > 0) {
            ShareUtil.shareImagesToWeiXin(context, mImgFiles, content, isFriends);
        }
    }

    private void creanImgFiles() {
        // Each file that still exists is deleted and a media-scanner broadcast is sent for its
        // path so the media store can update; the list is then cleared, including paths whose file
        // was already gone.
        if (mImgFiles != null && mImgFiles.size() > 0) {
            for (String path : mImgFiles) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(file));
                    sendBroadcast(intent);
                }
            }
            mImgFiles.clear();
        }
    }

    private void requestProductInfo(String productId) {
        Map<String, String> params = DrawableHelper.getCommonParams(FentuApplication.getContext());
        // Common request parameters plus the product id, sent under the request tag
        // "product_share".
        params.put("product_id", productId);
        RequestManager
                .getRequest(this, "product_share")
                .startRequest(
                        0,
                        ApiUrls.getProductShareUrl(),
                        params,
                        new JsonRequestCallback(MatetialShareActivity.this, ProductDetailEntity.class, true) {

                            @Override
                            public boolean onRequestSuccess(IRequestResult result) {
                                // A result of any other type is ignored, leaving the share card
                                // without product info.
                                if (result != null && result instanceof
                                        ProductDetailEntity) {
                                    ProductDetailEntity entity = (
                                            ProductDetailEntity) result;
                                    update(entity);
                                }
                                return false;
                            }

                            @Override
                            public boolean onRequestError(int httpStatusCode, String errorMsg) {
                                // A failed product lookup closes the activity, then the base
                                // callback handles the error.
                                finish();
                                return super.onRequestError(httpStatusCode, errorMsg);
                            }
                        });
    }

    private void update(ProductDetailEntity entity) {
        if (entity == null) {
            return;
        }
        // Enabling the drawing cache here is what lets getShareImgAndSavePath read getDrawingCache
        // later; the card is filled but stays hidden until a share shows it.
        mShareImgView.setDrawingCacheEnabled(true);
        mShareImgView.updateInfo(entity);
        mShareImgView.setVisibility(View.GONE);
    }

}
