/*
 * Hosts a UserInfoView and keeps it in step with login state through the default EventBus. Both
 * the fragment and the view are subscribed when the content view is created, and both are
 * unsubscribed in onDestroy. Login, logout and refresh events arrive on the main thread and become
 * load or clear calls on the view. The user info cached in the UserManager singleton is shared
 * state: creation loads only when that cache is empty, and the refresh event empties it before
 * reloading.
 */
package com.seldalor.userinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltanor.common.log.DebugLog;
import com.seltanor.fentu.R;
import com.seldalor.activity.LogoutEvent2;
import com.seldalor.activity.LoginSuccessEvent;
import com.seldalor.activity.RefreshUserInfoCenterEvent;
import com.seldalor.activity.UserManager;
import com.seldalor.base.fragment.BaseFragment;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class UserInfoFragment extends BaseFragment {
    private UserInfoView infoView;

    @Override
    public View createContentView(LayoutInflater inflater,
            ViewGroup container) {
        DebugLog.d("UserInfoFragment", "createContentView");
        View contentView = inflater.inflate(R.layout.fragment_user_info, container, false);

        // Reassigned on every inflation, so onResume and the event handlers always act on the most
        // recently created view.
        infoView = ((UserInfoView) contentView.findViewById(R.id.user_info_view));

        // Subscriptions start here but end only in onDestroy, so they outlive each destroyed view.
        // This runs again for a new view after recycleFragment, while the fragment stays registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        EventBus.getDefault().register(infoView);
        // Logged in but no cached user info yet: load it
        if (UserManager.getInstance().isLoggedIn()
                && UserManager.getInstance().getUserInfo() == null) {
            infoView.loadUserInfo(true);
        }

        return contentView;
    }


    @Override
    public void onResume() {
        super.onResume();
        DebugLog.d("UserInfoFragment", "onResume");
        // Gated by UserManager's flag, so coming back to this page does not reload the info every
        // time.
        if (UserManager.getInstance().shouldRefreshUserInfo()) {
            infoView.refreshUserInfo(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DebugLog.d("UserInfoFragment", "onDestroyView");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void recycle() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs once per fragment lifetime, which matches the isRegistered guard in
        // createContentView.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(infoView);
    }

    public void onEventMainThread(RefreshUserInfoCenterEvent event) {
        DebugLog.d("UserInfoFragment", "onEventMainThread | RefreshUserInfoCenterEvent = " + event.getValue());
        // Clearing the cache means a view created later while logged in will also see null and
        // load again.
        UserManager.getInstance().setUserInfo(null);
        infoView.loadUserInfo(false);
    }

    public void onEventMainThread(LogoutEvent2 event) {
        DebugLog.d("UserInfoFragment", "onEventMainThread | loginout");
        // Only the view is cleared here, and the cached info in UserManager is left untouched.
        infoView.clearUserInfo();
    }

    public void onEventMainThread(LoginSuccessEvent event) {
        DebugLog.d("UserInfoFragment", "onEventMainThread | LoginSuccessEvent");
        // Loads even when info is already cached.
        infoView.loadUserInfo(true);
    }

    @Override
    public void setParams(Map<?, ?> data) {

    }

    @Override
    public String getPageName() {
        return "search";
    }

}
