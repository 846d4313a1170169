/*
 * Hosts a BrowserContainer that loads a fixed upgrade page inside the fragment's root layout.
 * initViews builds the browser lazily and is called from both createContentView and onResume.
 * After a logout event destroys the browser through recycle, the next resume therefore rebuilds
 * and reloads it. Each resume also runs the page's onShow() script, and the fragment listens on
 * the default EventBus from view creation until onDestroy.
 */
package com.seltanor.guadou;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.seltanor.common.log.DebugLog;
import com.seltanor.fentu.R;
import com.seldalor.activity.LogoutEvent2;
import com.seldalor.base.fragment.BaseFragment;
import com.seldalor.browser.webcore.BrowserContainer;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class UpgradeMsFragment extends BaseFragment {
    public RelativeLayout mRootView;
    private final String TAG = "UpgradeMsFragment";
    protected BrowserContainer mBrowserContainer;
    private String url = "http://app.example/upgrade-membership";

    @Override
    public void recycle() {
        // Nulling the field after destroy lets initViews build a fresh browser later.
        if (mBrowserContainer != null) {
            mBrowserContainer.destroy();
            mBrowserContainer = null;
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater,
                                  ViewGroup containerView) {
        View view = inflater.inflate(R.layout.fragment_upgrade_layout,
                containerView, false);
        mRootView = (RelativeLayout) view.findViewById(R.id.upgradeRoot);
        initViews();

        EventBus.getDefault().register(this);
        return view;
    }

    private void initViews() {
        // The guard keeps repeated resumes from adding a second browser to mRootView.
        if (mBrowserContainer == null) {
            mBrowserContainer = new BrowserContainer(getContext());
            mRootView.addView(mBrowserContainer);
            mBrowserContainer
                    .setOnReceiveTitleListener(new BrowserContainer.OnReceiveTitleListener() {
                        @Override
                        public void onReceivedTitle(String title) {
                        }
                    });
            mBrowserContainer.getBrowserCore().setHandleBackKeyEvent(true);
            mBrowserContainer.getBrowserCore().loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        initViews();
        // initViews runs first, so the container exists here even after recycle.
        mBrowserContainer.getBrowserCore().loadUrl("JavaScript:onShow()");
    }

    @Override
    public void setParams(Map<?, ?> params) {
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name.
     */
    public void onEventMainThread(LogoutEvent2 event2) {
        DebugLog.d(TAG, "onEventMainThread | loginout");
        recycle();
    }

    @Override
    public String getPageName() {
        return TAG;
    }
}
