package com.seltanor.guadou.activity.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.seltanor.fentu.R
import com.seltanor.guadou.activity.BaseFragment
import com.seltanor.guadou.global.getUserInfoSync
import com.seldalor.activity.EventMessage
import com.seldalor.activity.RefreshPersonalTopEvent
import com.seldalor.userinfo.UserInfoView

import de.greenrobot.event.EventBus

/**
 * Hosts a UserInfoView and forwards EventBus events to it. onCreateView registers the fragment and
 * the view on the default bus together, guarded so that a repeated view creation does not register
 * them twice, and onDestroy unregisters both. The onEventMainThread methods receive events by that
 * EventBus naming convention on the main thread. onResume asks for fresh user info only when the
 * user is logged in.
 */
class UserInfoFragment : BaseFragment() {
    private var mUserInfoView: UserInfoView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_user_info, container, false)
        mUserInfoView = view.findViewById(R.id.user_info_view)
        // Only the fragment's registration is checked, and the view is registered in the same
        // step.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
            EventBus.getDefault().register(mUserInfoView!!)
        }
        // The view refreshes on every view creation, not only on the first one.
        mUserInfoView!!.refresh()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().unregister(mUserInfoView)
    }

    /**
     * This event refreshes only the top part of the view.
     */
    fun onEventMainThread(refreshPersonalTopEvent: RefreshPersonalTopEvent) {
        mUserInfoView!!.refreshPersonalTop()
    }

    override fun onResume() {
        super.onResume()
        if (getUserInfoSync().isLogin) {
            mUserInfoView!!.requestUserInfo()
        }
    }

    /**
     * Any EventMessage triggers a full refresh.
     */
    fun onEventMainThread(eventMessage: EventMessage) {
        mUserInfoView!!.refresh()
    }
}
