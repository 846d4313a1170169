/*
 * Hosts the main screen, a FragmentTabHost built from the EntryBasicInfo tables, with tab changes
 * driven by taps, launch intents and EventBus events. Lifecycle, touch and result calls are passed
 * on to registered ActivityLifecycleCallback objects, starting with a LoadingLifecycleCallback
 * added in onCreate. A tab switch asked for while the activity is not resumed is stored in
 * pendingTab and applied in the next onResume. Each resume takes the clipboard text, clears it and
 * sends it to the server; a product in the reply is offered in a dialog. onCreate sets up a
 * broadcast receiver, EventBus registration and a worker HandlerThread, and onDestroy tears them
 * down.
 */
package com.seldalor.entry;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.Toast;

import com.seltanor.common.cache.BitmapCacheManager;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.fentu.R;
import com.seltanor.guadou.FentuApplication;
import com.seltanor.guadou.ProductDetailActivity;
import com.seltanor.guadou.entity.ProductDetailEntity;
import com.seltanor.guadou.util.UserInfoUtil;
import com.seldalor.activity.ActivityCallbacks;
import com.seldalor.activity.ActivityLifecycleCallback;
import com.seldalor.activity.ActivityRegistry;
import com.seldalor.activity.ActivityTracker;
import com.seldalor.activity.ApiUrls;
import com.seldalor.activity.AppInitializer;
import com.seldalor.activity.BadgeCountEvent;
import com.seldalor.activity.CustomDialog;
import com.seldalor.activity.DefaultTabSwitchListener;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.DrawableHelper;
import com.seldalor.activity.ExitEvent;
import com.seldalor.activity.LoadingLifecycleCallback;
import com.seldalor.activity.LoginSuccessEvent;
import com.seldalor.activity.NestTouchHelper;
import com.seldalor.activity.ProductRequestCallback;
import com.seldalor.activity.RedDotControl;
import com.seldalor.activity.SwitchFragmentEvent;
import com.seldalor.activity.SwitchTabEvent;
import com.seldalor.activity.TabBadgeEvent;
import com.seldalor.activity.UrlRouter;
import com.seldalor.base.activity.BaseFragmentActivity;
import com.seldalor.base.fragment.BaseFragment;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.entry.view.CustomButtonView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;


@ContentView(R.layout.activity_main)
public class MainEntryActivity extends BaseFragmentActivity implements ActivityCallbacks {
    public static final String TAG = "MainEntryActivity";
    private Handler handler = new Handler();
    /**
     * Parameters for the target fragment; set by the login and SwitchFragmentEvent handlers and
     * set back to null only when handed straight to the current fragment.
     */
    private Map<?, ?> pendingParams = null;
    /**
     * Called from a tab tap with the previous and new index, and only when the two differ.
     */
    public interface TabSwitchListener {
        void onTabSwitch(Context ctx, int index, int newIndex);
    }
    private TabSwitchListener tabSwitchListener = new DefaultTabSwitchListener();

    /**
     * Static, so these fields are shared by every instance; selectedIndex is -1 until onCreate
     * sets it to 0.
     */
    public static class TabState {
        public static int selectedIndex = -1;
        public static boolean dirty = false;
    }

    TabState tabState = new TabState();

    @ViewInject(R.id.tabHost)
    public FragmentTabHost tabHost;
    private BaseFragment currentFragment;

    /**
     * Time of the last back press that showed the exit toast, used for the 2000 ms double-press
     * window.
     */
    private long lastBackPressTime = 0;
    private Toast exitToast = null;

    /**
     * Tab index waiting for onResume; -1 means none.
     */
    private int pendingTab = -1;
    /**
     * True from onResume until onPause; switchTab uses it to choose between an immediate switch
     * and a deferred one.
     */
    private boolean resumed = false;

    /**
     * Copy-on-write lets callbacks be added while a lifecycle loop iterates, without a
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<ActivityLifecycleCallback> lifecycleCallbacks = new CopyOnWriteArrayList<ActivityLifecycleCallback>();

    private int pendingTabFromEvent = -1;
    /**
     * Indicator view of the shopping-cart tab, captured in createTabIndicator and used by the
     * badge-count handler.
     */
    private CustomButtonView cartButton;
    MainEntryBroadcastReceiver receiver;
    private Handler workerHandler;
    private boolean handlerPaused = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        DebugLog.w(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        // Must run before initTabs, because tabHost is an injected field and is null until this
        // call.
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        AppInitializer.initialize(this);
        initTabs();
        if (receiver == null) {
            receiver = new MainEntryBroadcastReceiver(this);
            receiver.registerReceivers();
        }
        // Added before the loop below so this callback also receives onActivityCreate.
        addLifecycleCallback(new LoadingLifecycleCallback());
        for (ActivityLifecycleCallback callback : lifecycleCallbacks) {
            if (callback != null) {
                callback.onActivityCreate();
            }
        }
        onLateInit();
        // The tab host starts on tab 0; since the field is static, a value left by an earlier
        // instance would otherwise persist.
        TabState.selectedIndex = 0;

        // Message 0 is posted 5000 ms later and handled on this thread by handlerCallback;
        // onDestroy quits the looper, which ends the thread.
        HandlerThread thread = new HandlerThread("MainEntryActivityThread");
        thread.start();
        workerHandler = new Handler(thread.getLooper(), handlerCallback);
        workerHandler.sendMessageDelayed(workerHandler.obtainMessage(0), 1000 * 5);
        ActivityRegistry.getInstance().register(this);
        // The launch intent is handled here; later intents reach handleIntent through onNewIntent.
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing extra defaults to 0, so an intent without it returns the user to the first
        // tab; for example, with tab 3 showing, switchTab(0) is called.
        int newIndex = intent.getIntExtra("NEED_TO_SWITCH_INDEX", 0);
        int currentTab = tabHost.getCurrentTab();
        if (newIndex != currentTab) {
            switchTab(newIndex);
        }
        Uri data = intent.getData();
        if (data != null) {
            // route runs for every URI; a fentu-scheme URI is then routed again with parameters,
            // and an http or https URI opens in the web view under the "WAP" extra.
            UrlRouter.getInstance().route(this, data.toString());
            if ("fentu".equalsIgnoreCase(data.getScheme())) {
                UrlRouter.getInstance().routeWithParams(this, data.toString(), new Object[0]);
            } else if (data.toString() != null && data.toString().startsWith("http")) {
                Intent intent1 = new Intent(this, ComWebViewActivity.class);
                intent1.putExtra("WAP", data.toString());
                startActivity(intent1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first press, or any press more than 2000 ms after the recorded one, only shows the
        // toast; for example, presses at 0 ms and 1500 ms finish the activity, but presses at 0 ms
        // and 2500 ms show the toast twice.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            showExitToast();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            if (exitToast != null) {
                exitToast.cancel();
                exitToast = null;
            }
            finish();
            super.onBackPressed();
        }
    }

    private void showExitToast() {
        // Built once with the application context and reused, so repeated presses do not stack
        // toasts.
        if (exitToast == null) {
            exitToast = Toast.makeText(getApplicationContext(), this.getText(R.string.info_again_exit), Toast.LENGTH_SHORT);
        }
        exitToast.show();
    }

    private void initTabs() {
        setupTabHost();
        ActivityTracker.setActivity(this);
    }

    private void setupTabHost() {
        // setup must come before any addTab; fragments are placed in the tabContent container.
        tabHost.setup(this, this.getSupportFragmentManager(), R.id.tabContent);
        tabHost.getTabWidget().setDividerDrawable(null);
        // Loop bounds come from tabFragments, while titles and tabIcons are indexed with the same
        // i, so those tables must be at least as long.
        int len = EntryBasicInfo.tabFragments.length;
        for (int i = 0; i < len; i++) {
            String s = getString(EntryBasicInfo.titles[i].getStringId());
            // The tab tag is the localized title; the SwitchFragmentEvent handler finds the
            // current fragment by this tag.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(s);
            tabSpec.setIndicator(createTabIndicator(i, "", ""));
            final int tabIndex = i;
            Bundle args = new Bundle();
            tabHost.addTab(tabSpec, EntryBasicInfo.tabFragments[i], args);
            // Replacing the tab view's click handler makes every tap, and every performClick from
            // switchTab, pass through the login gate below.
            tabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabIndex == EntryBasicInfo.loginRequiredIndex || tabIndex == (EntryBasicInfo.loginRequiredIndex + 2)) {
                        // When the user is not logged in, the login screen opens and the current
                        // tab stays unchanged.
                        if (!UserInfoUtil.isLogin()) {
                            UserInfoUtil.toLogin(MainEntryActivity.this);
                            return;
                        }
                    }
                    tabHost.setCurrentTab(tabIndex);
                    // selectedIndex is updated after the call, so the listener sees the old and
                    // the new index.
                    if (tabSwitchListener != null && TabState.selectedIndex != tabIndex) {
                        tabSwitchListener.onTabSwitch(MainEntryActivity.this, TabState.selectedIndex, tabIndex);
                        TabState.selectedIndex = tabIndex;
                    }
                }
            });
        }
    }

    private View createTabIndicator(int index, String title, String url) {
        CustomButtonView customButtonTab = new CustomButtonView(this);
        customButtonTab.setButtonIcon(EntryBasicInfo.tabIcons[index]);
        customButtonTab.setButtonTitle(EntryBasicInfo.titles[index].getStringId());
        // TO_SHOPING_CART has ordinal 3, so the fourth indicator is kept for badge updates.
        if (EntryBasicInfo.TitleEnum.TO_SHOPING_CART.ordinal() == index) {
            this.cartButton = customButtonTab;
        }
        return customButtonTab;
    }

    @Override
    public void onStart() {
        super.onStart();
        for (ActivityLifecycleCallback callback : lifecycleCallbacks) {
            if (callback != null) {
                callback.onActivityStart();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.i(TAG, "onResume");
        for (ActivityLifecycleCallback callback : lifecycleCallbacks) {
            if (callback != null) {
                callback.onActivityResume();
            }
        }
        resumed = true;
        // Applied with setCurrentTab, not performClick, so neither the login gate nor
        // tabSwitchListener runs for deferred switches.
        if (-1 != pendingTab) {
            tabHost.setCurrentTab(pendingTab);
            TabState.selectedIndex = pendingTab;
            pendingTab = -1;
        }

        checkClipboard();
    }

    /**
     * 验证剪切板
     */
    private void checkClipboard() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cm.getPrimaryClip();
        // Only the first clip item is read, and text that is empty or only whitespace is ignored.
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            if (item.getText() == null) {
                return;
            }
            String str = item.getText().toString();
            DebugLog.d(TAG, "onResume Clipboard content: " + str);
            if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str.trim())) {
                try {
                    // clear the clipboard once its text has been taken
                    cm.setPrimaryClip(cm.getPrimaryClip());
                    cm.setPrimaryClip(ClipData.newPlainText(null, null));
                } catch (Exception e) {
                    DebugLog.e(TAG, "onResume : " + e.getMessage());
                }
                requestTklProduct(str);
            }
        }
    }

    /**
     * 请求口令商品
     *
     * @param tkl
     */
    private void requestTklProduct(String tkl) {
        // The shared parameter map from DrawableHelper is extended with the clipboard text under
        // "tkl".
        Map<String, String> params = DrawableHelper.createParams(FentuApplication.getContext());
        params.put("tkl", tkl);
        RequestManager.getRequest(this, "tkl_product").startRequest(
                1, ApiUrls.getTklProductUrl(), params,
                new ProductRequestCallback(this, ProductDetailEntity.class, false) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult result) {
                        // Only a ProductDetailEntity result opens the dialog; request errors end
                        // without any message to the user.
                        if (result != null && result instanceof ProductDetailEntity) {
                            showProductDialog((ProductDetailEntity) result);
                        }
                        return false;
                    }

                    @Override
                    public boolean onRequestError(int what, String msg) {
                        return false;
                    }
                });
    }

    /**
     * 显示商品识别dialog
     *
     * @param product
     */
    private void showProductDialog(final ProductDetailEntity product) {
        // Nothing is shown when the product or its d field is null.
        if (product == null || product.d == null) {
            return;
        }
        CustomDialog dialog = DialogFactory.create(this);
        dialog.setImage(product.getProduct_main_picture());
        dialog.setTitle(product.getProduct_title());
        dialog.setPositiveButton("查看商品详情", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MainEntryActivity.this, ProductDetailActivity.class);
                intent.putExtra("ProductID", product.getProduct_id());
                // CLEAR_TOP reuses an existing detail activity in the task and removes anything
                // above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        for (ActivityLifecycleCallback callback : lifecycleCallbacks) {
            if (callback != null) {
                callback.onActivityStop();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // no state is saved
    }

    @Override
    public void onPause() {
        super.onPause();
        for (ActivityLifecycleCallback callback : lifecycleCallbacks) {
            if (callback != null) {
                callback.onActivityPause();
            }
        }
        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (ActivityLifecycleCallback callback : lifecycleCallbacks) {
            if (callback != null) {
                callback.onActivityDestroy();
            }
        }
        if (receiver != null) {
            receiver.unregisterReceivers();
            receiver = null;
        }
        // Unregistering before posting ExitEvent keeps this activity from receiving its own exit
        // event.
        EventBus.getDefault().unregister(this);
        ActivityTracker.setActivity(null);
        EventBus.getDefault().post(new ExitEvent());
        NestTouchHelper.reset();
        BitmapCacheManager.getInstance().clearCache();
        if (workerHandler != null) {
            // Pending messages are dropped before the looper quits, so the delayed message cannot
            // run after destruction.
            workerHandler.removeCallbacksAndMessages(null);
            workerHandler.getLooper().quit();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each callback sees every touch event before normal view dispatch.
        for (ActivityLifecycleCallback callback : lifecycleCallbacks) {
            if (callback != null) {
                callback.dispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);

    }

    public void switchTab(int index) {
        int len = EntryBasicInfo.tabFragments.length;
        // Out-of-range indices are ignored; for example, with five tabs, 5 and -1 do nothing.
        if (index < 0 || len <= index) return;
        int tabIndex = index;
        if (tabHost != null) {
            if (resumed) {
                // performClick runs the same handler as a tap, so the login gate and
                // tabSwitchListener apply; when not resumed, the index waits for onResume.
                tabHost.getTabWidget().getChildAt(tabIndex).performClick();
                pendingTab = -1;
            } else {
                pendingTab = index;
            }
        }
    }

    @Override
    public void onActivityResult(int reqeustCode, int resultCode, Intent data) {
        super.onActivityResult(reqeustCode, resultCode, data);
        DebugLog.i(TAG, "111onActivityResult reqeustCode: " + reqeustCode);
        for (ActivityLifecycleCallback callback : lifecycleCallbacks) {
            if (callback != null) {
                callback.onActivityResult(this, reqeustCode, resultCode, data);
            }
        }
    }


    public void onEventMainThread(LoginSuccessEvent event) {
        DebugLog.d(TAG, "主activity接收到用户登陆成功事件");

        // Only when the event has no source is pendingParams replaced by a map holding
        // IS_TO_REFRESH_AFTER_SWITH = TRUE.
        if (TextUtils.isEmpty(event.getSource())) {
            Map<?, ?> params = new HashMap<String, Boolean>();
            ((HashMap<String, Boolean>) params).put("IS_TO_REFRESH_AFTER_SWITH", Boolean.TRUE);
            pendingParams = params;
        }
    }

    public void onEventMainThread(SwitchTabEvent event) {
        // Acts only when pendingTabFromEvent is set; when resumed the tab changes at once without
        // the login gate, and otherwise the index is moved to pendingTab for onResume.
        if (-1 != pendingTabFromEvent) {
            int len = EntryBasicInfo.tabFragments.length;
            int tabIndex = pendingTabFromEvent;
            if (pendingTabFromEvent < 0 || len < pendingTabFromEvent) {
                return;
            }
            if (tabHost != null) {
                if (resumed) {
                    tabHost.setCurrentTab(tabIndex);
                    TabState.selectedIndex = pendingTabFromEvent;
                    pendingTabFromEvent = -1;
                } else {
                    pendingTab = tabIndex;
                    pendingTabFromEvent = -1;
                }
            }
        }
    }

    public void onEventMainThread(SwitchFragmentEvent event) {
        if (event == null) {
            return;
        }
        // The event's parameters are kept in pendingParams and stay there unless the target tab is
        // already the selected one.
        pendingParams = event.getParams();
        Object current = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        currentFragment = current instanceof BaseFragment ? (BaseFragment) current : null;
        // When the target tab is already selected and its fragment is a BaseFragment, the
        // parameters go to it now inside a synchronized wrapper and pendingParams is cleared; a
        // failure only logs.
        if (TabState.selectedIndex == event.getTabIndex() && currentFragment != null) {
            Map<?, ?> params1 = Collections.synchronizedMap(pendingParams);
            try {
                currentFragment.setParams(params1);
                pendingParams = null;
            } catch (Exception e) {
                DebugLog.e(TAG, "切换fragment参数转换出错");
            }
        }
        // For an already selected tab the click repeats, but tabSwitchListener is not called
        // because the index is unchanged.
        switchTab(event.getTabIndex());
    }

    public void onEventMainThread(TabBadgeEvent event) {
        // Accepts indices 0 to 4, the TO_USER ordinal; the tab view is cast to RedDotControl, so
        // the indicator view must implement it.
        if (event == null || (event.index < 0 || event.index > EntryBasicInfo.TitleEnum.TO_USER.ordinal())) {
            return;
        }
        RedDotControl redDot = (RedDotControl) tabHost.getTabWidget().getChildTabViewAt(event.index);
        redDot.setVisible(event.value);
    }

    public void onEventMainThread(BadgeCountEvent event) {
        if (this.cartButton != null) {
            int num = event.getCount();
            // Counts above 99 are capped at 99; for example, 150 is shown as 99.
            if (num > 99) {
                num = 99;
            }
            this.cartButton.getBadgeView().setNum(num);
        }
    }

    public void addLifecycleCallback(ActivityLifecycleCallback callback) {
        // Null and duplicate callbacks, as judged by equals, are ignored, so each callback is
        // notified once per event.
        if (callback != null && !lifecycleCallbacks.contains(callback)) {
            lifecycleCallbacks.add(callback);
        }
    }

    private void onDelayedMessage() {

    }

    private void onLateInit() {

    }

    /**
     * Runs on the worker thread, not the UI thread; returning true for every message means the
     * Handler's own handleMessage is never called.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    onDelayedMessage();
                    break;
                }
            }
            return true;
        }
    };

}
