/*
 * Shows one product's detail screen. onCreate reads the product id and thumbnail url from the
 * launching Intent and builds a vertical pager. Every onResume posts a detail request, and its
 * callback passes the entity to updateContent. updateContent adds the top page once and, when the
 * description is an http url, a second page holding a web view. The title bar starts transparent
 * with the drawableBai icons. changeTitleColor fades it as the top page scrolls and makes it
 * opaque white when the pager reaches page 1. mProductEntity is the state shared by sharing, the
 * web page builder and the content update.
 */
package com.seltanor.guadou;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.seltanor.ability.simcard.SimInfoHelper;
import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seltanor.fentu.R;
import com.seltanor.guadou.adapter.DetailVerticalPagerAdapter;
import com.seltanor.guadou.entity.ProductDetailEntity;
import com.seltanor.guadou.util.UserInfoUtil;
import com.seltanor.guadou.view.ProductBottomView;
import com.seltanor.guadou.view.ProductTopView;
import com.seldalor.activity.UrlRouter;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.BrowserCoreListener;
import com.seldalor.activity.ApiUrls;
import com.seldalor.activity.DrawableHelper;
import com.seldalor.activity.ProductRequestCallback;
import com.seldalor.activity.DeviceUtil;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.VerticalViewPager;
import com.seldalor.base.view.ViewPagerScrollView;
import com.seldalor.browser.webcore.BrowserCore;

import java.util.Map;

public class ProductDetailActivity extends BaseActivity implements VerticalViewPager.OnPageChangeListener {
    /**
     * Also used as the request tag passed to RequestManager for the detail request.
     */
    private final String TAG = "ProductDetailActivity";
    /**
     * Required; the screen closes in onCreate when this extra is empty.
     */
    private String mProductID;
    private String mProductThumbUrl;

    private VerticalViewPager mViewPager;
    private DetailVerticalPagerAdapter mVerticalAdapter;

    private ProductTopView mProductTopView;

    private BrowserCore mDetailWebView;

    private ProductBottomView mProductBottomView;

    /**
     * Last result handed to updateContent; null until the first response arrives, and compared by
     * reference to skip repeated deliveries.
     */
    private ProductDetailEntity mProductEntity;

    @Override
    public void initTopView() {
        mCommonTitle.adjustLeftIconMargin();

        drawableShareBai = getResources().getDrawable(R.drawable.product_fenxiang);
        drawableShareHui = getResources().getDrawable(R.drawable.product_fenxiang);
        drawableBai = getResources().getDrawable(R.drawable.product_fanhui);
        drawableHui = getResources().getDrawable(R.drawable.product_fanhui);

        mCommonTitle.setTitle("商品详情");

        mCommonTitle.setBottomSpliteLineVisiable(false);

        mCommonTitle.showLeftIcon();
        mCommonTitle.showRightIconContainer();
        mCommonTitle.getFlBase().setBackgroundColor(getResources().getColor(R.color.transparent));

        // Alpha 0 gives a fully transparent bar, which matches what changeTitleColor computes at
        // scroll offset 0.
        int color = Color.argb(0, 255, 255, 255);
        mCommonTitle.setBackgroundColor(color);
        mCommonTitle.getTitle().setVisibility(View.GONE);

        // The drawableBai pair at full alpha is the starting state; changeTitleColor later swaps
        // these drawables and their alpha.
        mCommonTitle.getLeftImg().setImageDrawable(drawableBai);
        mCommonTitle.getLeftImg().getDrawable().setAlpha(255);

        mCommonTitle.getRightImg().setImageDrawable(drawableShareBai);
        mCommonTitle.getRightImg().getDrawable().setAlpha(255);

        mCommonTitle.setOnTitleIconClickListener(new BaseCommonTitle.TitleIconClickListener() {
            @Override
            public void onRightIconClick(View view) {
                toShare();
            }

            @Override
            public void onLeftIconClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Shares only when checkLogin returns true; mProductEntity may still be null if no response
     * has arrived yet.
     */
    private void toShare() {
        if (UserInfoUtil.checkLogin(this)) {
            ShareActivity.toShare(this, mProductEntity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mProductID = getIntent().getStringExtra("ProductID");
        mProductThumbUrl = getIntent().getStringExtra("ThumbUrl");

        // Finishing inside onCreate before any view is built makes Android skip onStart and
        // onResume, so no request is sent either.
        if (TextUtils.isEmpty(mProductID)) {
            finish();
            return;
        }

        initContentView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to this screen refetches; updateContent copes with
        // repeated results.
        requestProductInfo();
    }

    private void initContentView() {
        fullScreen();

        removeContentView();

        View rootView = getLayoutInflater().inflate(R.layout.activity_product_detail, null);
        addContentView(rootView);

        mViewPager = (VerticalViewPager) findViewById(R.id.live_detail_viewpager);

        mVerticalAdapter = new DetailVerticalPagerAdapter();
        mViewPager.setAdapter(mVerticalAdapter);

        // The activity listens itself so that onPageSelected can force the opaque title when the
        // web page is shown.
        mViewPager.setOnPageChangeListener(this);

        // Made visible and filled only in updateContent, after data exists.
        mProductBottomView = (ProductBottomView) rootView.findViewById(R.id.bottomView);
    }

    private void requestProductInfo() {
        // Base params plus product_id and a millisecond timestamp under "time".
        Map<String, String> postData = DrawableHelper.getBaseParams(FentuApplication.getContext());
        postData.put("product_id", mProductID);
        postData.put("time", System.currentTimeMillis() + "");

        RequestManager.getRequest(ProductDetailActivity.this, TAG).startRequest(0,
                                                                                ApiUrls.getProductDetailUrl(),
                                                                                postData,
                                                                                new ProductRequestCallback(this, ProductDetailEntity.class, true) {
                                                                                    @Override
                                                                                    public boolean onRequestSuccess(IRequestResult requestResult) {
                                                                                        // Results of any other type are ignored, so the
                                                                                        // screen stays as it was.
                                                                                        if (null != requestResult && requestResult instanceof ProductDetailEntity) {
                                                                                            updateContent((ProductDetailEntity) requestResult);
                                                                                        }

                                                                                        return false;
                                                                                    }
                                                                                });

    }

    private void updateContent(ProductDetailEntity productEntity) {
        // Only the identical object is skipped; a distinct entity from a later request is
        // processed again.
        if (mProductEntity == productEntity) {
            return;
        }

        // Stored before the null checks, so a null argument clears the current entity.
        mProductEntity = productEntity;

        if (null == mProductEntity) {
            return;
        }

        // Without the d field there is nothing to show: the server message m is toasted and the
        // screen closes.
        if (null == mProductEntity.d) {
            ToastUtils.show(mProductEntity.m);
            finish();
            return;
        }

        // ////////////////////////商品详情top ///////////////////////////
        if (null == mProductTopView) {
            // Created once as pager page 0; later updates reuse it and only call update.
            mProductTopView = new ProductTopView(this);
            mProductTopView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                          LinearLayout.LayoutParams.MATCH_PARENT));

            mProductTopView.setOnScrollListener(new ViewPagerScrollView.OnViewPagerScrollListener() {
                @Override
                public void onScrollChanged(ViewPagerScrollView sourceView, int l, int t, int oldl, int oldt) {
                    // The vertical scroll offset t drives the title fade; isTop true selects the
                    // gradual branch.
                    changeTitleColor(t, true);
                }
            });
            mVerticalAdapter.addView(mProductTopView);
            mVerticalAdapter.notifyDataSetChanged();
        }

        mProductTopView.setActivityRootView(mRoot);
        mProductTopView.update(mProductEntity);

        String productDescUrl = mProductEntity.getProduct_description();
        // The check is a case-insensitive "http" prefix, so https also passes. Without such a url
        // no second page is added, and onPageSelected(1) can never fire.
        if (!TextUtils.isEmpty(productDescUrl) && productDescUrl.toLowerCase().startsWith("http")) {
            // First time: the tip is inserted into the top page and the web page is built, and
            // that build loads the url itself. Later updates only reload the url.
            if (null == mDetailWebView) {
                View tipView = getLayoutInflater().inflate(R.layout.product_detail_tip, null);
                mProductTopView.addSubView(tipView);

                LinearLayout linearLayout = createWebViewBrowserCore();
                mVerticalAdapter.addView(linearLayout);
                mVerticalAdapter.notifyDataSetChanged();
            } else {
                mDetailWebView.loadUrl(productDescUrl);
            }
        }

        // Refreshed on every update, after the pages, so it always reflects the latest entity.
        mProductBottomView.setRootView(mRoot);
        mProductBottomView.setVisibility(View.VISIBLE);
        mProductBottomView.update(mProductEntity);
    }

    /**
     * Created in initTopView; the drawableBai pair is used above half of the fade range, the
     * drawableHui pair past it and in the opaque state.
     */
    private Drawable drawableShareBai;
    private Drawable drawableShareHui;
    private Drawable drawableBai;
    private Drawable drawableHui;

    /**
     * Inflates the web page, keeps its BrowserCore in mDetailWebView, sets a custom user agent and
     * link handling, then loads the description url. Requires mProductEntity to be non-null.
     */
    private LinearLayout createWebViewBrowserCore() {
        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.product_detail,
                                                                               null);

        mDetailWebView = (BrowserCore) linearLayout.findViewById(R.id.browserCore);

        // The result is "Android " followed by ';'-separated fields: version name twice, phone
        // model, channel id, device id, "_fentuv" plus version name, OS release, language, "User"
        // plus device id, and device tag.
        StringBuilder stringBuilder = new StringBuilder("Android ");
        stringBuilder.append(Environment.getInstance(this).getMyVersionName())
                     .append(";")
                     .append(Environment.getInstance(this).getMyVersionName())
                     .append(";")
                     .append(Environment.getPhoneModel())
                     .append(";")
                     .append(Environment.getInstance(getApplicationContext())
                                        .getChannelId())
                     .append(";")
                     .append(SimInfoHelper.getInstance(getApplicationContext())
                                          .getDeviceId())
                     .append(";_fentuv")
                     .append(Environment.getInstance(this).getMyVersionName())
                     .append(";")
                     .append(Build.VERSION.RELEASE)
                     .append(";")
                     .append(Environment.getInstance(getApplicationContext()).getLanguage(getApplicationContext()))
                     .append(";")
                     .append("User")
                     .append(SimInfoHelper.getInstance(getApplicationContext())
                                          .getDeviceId())
                     .append(";")
                     .append(DeviceUtil.getDeviceTag(getApplicationContext()));
        mDetailWebView.getSettings().setUserAgentString(stringBuilder.toString());

        mDetailWebView.setBrowserCoreListenerListener(new BrowserCoreListener() {
            @Override
            public void onReceivedTitle(WebView browser, String title) {
            }

            @Override
            public void onProgressChanged(WebView browser, int curProcess) {
            }

            @Override
            public void onPageStarted(WebView browser, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView browser, String url) {
            }

            @Override
            public boolean onReceivedError(WebView browser, int errorCode, String description, String failingUrl) {
                return false;
            }

            @Override
            public void onLoadResource(WebView browser, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView browser, String url) {
                // A null url is consumed and nothing is loaded.
                if (null == url) {
                    return true;
                }

                Uri uri = Uri.parse(url);
                if (null != uri) {
                    String scheme = uri.getScheme();
                    // Links with the fentu scheme go to UrlRouter with this web view instead of
                    // loading.
                    if ("fentu".equals(scheme)) {
                        UrlRouter.getInstance().handleUrl(ProductDetailActivity.this, url, mDetailWebView);
                        return true;
                    }

                    // tel links open the system handler through ACTION_VIEW.
                    if ("tel".equals(scheme)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        return true;
                    }

                }

                // Every other scheme returns false and is left to the browser core.
                return false;
            }

            @Override
            public boolean onDownloadStart(String url, String contentDisposition, String mimetype,
                                           String userAgent, long contentLength) {
                return false;
            }
        });

        // Read again from mProductEntity; updateContent has already checked it starts with "http".
        String productDescUrl = mProductEntity.getProduct_description();
        mDetailWebView.loadUrl(productDescUrl);

        return linearLayout;
    }

    @Override
    public void onPageSelected(int position) {
        DebugLog.d("testtest", "CCVerticalPager onPageSelected:" + position);
        // Page 1 is the web page, so the title switches straight to its opaque state.
        if (position == 1) {
            changeTitleColor(0, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    private void changeTitleColor(int t, boolean isTop) {
        // Fade range in pixels: 320dp minus the title height. Example: at density 3, 960px minus a
        // 144px title gives 816.
        float alphaBase = UIUtil.dip2px(this, 320) - mCommonTitle.getHeight();
        float alphaBack;
        float alphaForground;

        // 当滑动到尾页的时候，头指针往下滑动，也需要进行重置
        if (!isTop || (isTop && t > alphaBase)) {// 切换到尾页
            // 设置到白底灰色title
            setCommonTitle(drawableHui, drawableShareHui, 255);

            // Reached when leaving the top page, or once the scroll passes alphaBase: opaque white
            // background, split line and visible title text.
            mCommonTitle.setBackgroundColor(getResources().getColor(R.color.white));
            mCommonTitle.setBottomSpliteLineVisiable(true);
            mCommonTitle.getFlBase().setBackgroundResource(0);
            mCommonTitle.getTitle().setVisibility(View.VISIBLE);
        } else {
            mCommonTitle.getFlBase().setBackgroundColor(getResources().getColor(R.color.transparent));
            mCommonTitle.setBottomSpliteLineVisiable(false);

            // Negative offsets from overscroll are clamped to 0.
            alphaBack = (t < 0) ? 0 : t;

            // 设置到变色动画
            // 设置透明过渡
            int color = Color.argb((int) ((alphaBack / alphaBase) * 255 * 0.92F), 255, 255, 255);
            // Background alpha scales linearly up to 0.92 of 255. With alphaBase 816 and t 408
            // this is int(0.5*255*0.92) = 117, topping out near 234 before the opaque branch takes
            // over.
            mCommonTitle.setBackgroundColor(color);

            alphaForground = 255;
            Drawable left;
            Drawable right;
            // Past half the range the drawableHui icons fade in from 50. With alphaBase 816 and t
            // 612 this gives (204/408)*255+50 = 177.5.
            if (alphaBack > alphaBase / 2) {
                left = drawableHui;
                right = drawableShareHui;
                alphaForground = ((alphaBack - alphaBase / 2) / (alphaBase / 2)) * 255 + 50.0F;

                if (alphaForground > 255) {
                    alphaForground = 255;
                }
            } else {
                // Below half the drawableBai icons fade out. At t 0 this gives 255+20, capped to
                // 255; at t 408 it gives 20.
                left = drawableBai;
                right = drawableShareBai;
                alphaForground = ((alphaBase / 2 - alphaBack) / (alphaBase / 2)) * 255 + 20;
                if (alphaForground > 255) {
                    alphaForground = 255;
                }
            }

            mCommonTitle.getTitle().setVisibility(View.GONE);
            setCommonTitle(left, right, alphaForground);
        }
    }

    /**
     * Alpha is truncated to int and set on the drawables after they are assigned, so the value
     * stays on those Drawable objects for later reuse.
     */
    private void setCommonTitle(Drawable leftDrawable, Drawable shareDrawable, float alpha) {
        mCommonTitle.getLeftImg().setImageDrawable(leftDrawable);
        mCommonTitle.getRightImg().setImageDrawable(shareDrawable);

        mCommonTitle.getLeftImg().getDrawable().setAlpha((int) alpha);
        mCommonTitle.getRightImg().getDrawable().setAlpha((int) alpha);
    }

}
