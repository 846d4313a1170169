/*
 * A personal-center panel that inflates its layout and turns taps on the income, lijin, team and
 * order-status rows into activity launches that each require a login. Once the view is built, it
 * loads an ad list and a fans config. User data arrives later: refresh, requestUserInfo, or any
 * BusEvent received while the view is attached start two requests. One fetches user info for the
 * PersonalTopView, and the other fetches a commission summary for the three count labels. EventBus
 * registration follows window attachment, so events only arrive between onAttachedToWindow and
 * onDetachedFromWindow.
 */
package com.seldalor.userinfo

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seltanor.fentu.R
import com.seltanor.fentu.wxapi.WXHelper
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.income.IncomeActivity
import com.seltanor.guadou.activity.income.LijinActivity
import com.seltanor.guadou.activity.order.OrderActivity
import com.seltanor.guadou.activity.team.TeamActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.global.checkLogin
import com.seltanor.guadou.global.getUserInfoAsync
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seldalor.activity.AdRecyclerAdapter
import com.seldalor.activity.AdSupporter
import com.seldalor.activity.BusEvent
import com.seldalor.browser.ComWebViewActivity
import com.seldalor.entity.UserCenterData

import de.greenrobot.event.EventBus

class UserInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout, which is why the later findViewById calls on the view itself can find
        // them.
        val view: View = LayoutInflater.from(context).inflate(R.layout.personal, this)
        view.findViewById<View>(R.id.tvIncAccountLine).addOnClickListener { onIncomeClicked() }
        view.findViewById<View>(R.id.tvLijinNumLine).addOnClickListener { onLijinClicked() }
        // getFansConfig adds another click handler to this same row once its config loads, so what
        // a tap does depends on how addOnClickListener combines handlers.
        view.findViewById<View>(R.id.tvTeamNumLine).addOnClickListener { onTeamClicked() }
        view.findViewById<ImageView>(R.id.myOrderContainer).addOnClickListener { onMyOrderClicked() }
        view.findViewById<TextView>(R.id.tv_all_order).addOnClickListener { onAllOrdersClicked() }
        view.findViewById<TextView>(R.id.tv_confirmed_order).addOnClickListener { onConfirmedOrdersClicked() }
        view.findViewById<TextView>(R.id.tv_settled_order).addOnClickListener { onSettledOrdersClicked() }
        view.findViewById<TextView>(R.id.tv_invalid_order).addOnClickListener { onInvalidOrdersClicked() }
        // Both requests start from init, so they run once per view instance, even before the view
        // is attached.
        getAd()
        getFansConfig();
    }


    private fun getAd() {
        val adapter: AdRecyclerAdapter = AdRecyclerAdapter(context)
        findViewById<RecyclerView>(R.id.rv_ad).run {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
            // With nested scrolling off, the ad list scrolls together with whatever container
            // holds this view.
            isNestedScrollingEnabled = false
        }
        // The same placement key goes to both AdSupporter and the ad request below.
        val adSupporter = AdSupporter(context, adapter, true, "ft-grzx-new")
        // The first callback fills the adapter and shows the list, the second is empty, and the
        // third hides the list.
        request(FentuApplication.retrofit.getAdData("ft-grzx-new"), {
            adSupporter.setAdList(it.d!!)
            findViewById<RecyclerView>(R.id.rv_ad).setVisible(true)
        }, {
        }, {
            findViewById<RecyclerView>(R.id.rv_ad).setGone()
        }, false)
    }

    private fun getFansConfig(){
        request(FentuApplication.retrofit.getFansConfig(), { fansConfig ->
            findViewById<View>(R.id.tvTeamNumLine).addOnClickListener {
                // The target is read from the loaded config on each tap: "mini" opens the mini
                // program by original id and page path, "h5" opens mini_page_path in the web
                // activity, and any other value falls back to the in-app team screen.
                when (fansConfig.d!!.target) {
                    "mini" -> {
                        //跳转小程序找ta,
                        WXHelper.instance!!.openMiniProgram(fansConfig.d!!.mini_original_id, fansConfig.d!!.mini_page_path)
                    }
                    "h5" -> {
                        //跳转h5找ta
                        ComWebViewActivity.startWithTitle(context, fansConfig.d!!.mini_page_path)
                    }
                    else -> {//跳转自己的找ta
                        onTeamClicked()
                    }
                }
            }
        })
    }

    fun refreshPersonalTop(){
        findViewById<PersonalTopView>(R.id.personalTop).resetView()
    }

    /**
     * The launch is skipped when checkLogin returns false; CLEAR_TOP brings an existing
     * IncomeActivity forward and closes the activities above it instead of stacking a copy.
     */
    fun openIncome() {
        if (!checkLogin(context)) return
        context.startActivity(Intent(context, IncomeActivity::class.java)
                .apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP })
    }

    fun refresh() {
        requestUserInfo()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The check is needed because EventBus throws when the same subscriber registers twice,
        // which could happen on a repeated attach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * EventBus finds this handler by its onEventMainThread name and runs it on the main thread;
     * the event's contents are ignored and every BusEvent triggers a reload.
     */
    fun onEventMainThread(busEvent: BusEvent?) {
        requestUserInfo()
    }

    private fun onIncomeClicked() {
        openIncome()
    }

    private fun onLijinClicked() {
        openLijin()
    }

    private fun onTeamClicked() {
        openTeam()
    }

    private fun onMyOrderClicked() {
        openMyOrders()
    }

    private fun onAllOrdersClicked() {
        openAllOrders()
    }

    private fun onConfirmedOrdersClicked() {
        openConfirmedOrders()
    }

    private fun onSettledOrdersClicked() {
        openSettledOrders()
    }

    private fun onInvalidOrdersClicked() {
        openInvalidOrders()
    }

    private fun onUserCenterLoaded(userCenterData: UserCenterData) {
        bindUserCenterData(userCenterData)
    }

    /**
     * The two requests are independent, so either the top view or the labels may update first.
     */
    fun requestUserInfo() {
        getUserInfoAsync(true) {
            onUserCenterLoaded(it)
        }
        request(FentuApplication.retrofit.getCommissionSummaryHome()) {
            val data = it.d
            if (data != null) {
                // For example, wallet.settled of 12.5 shows as "¥12.5"; when d is null, all three
                // labels keep their previous text.
                findViewById<TextView>(R.id.tvIncAccount).text = "¥${data.wallet.settled}"
                findViewById<TextView>(R.id.tvLijinNum).text = "¥${data.tlj_wallet.available}"
                findViewById<TextView>(R.id.tvTeamNum).text = "${data.fans.total}"
            }
        }
    }

    private fun bindUserCenterData(userCenterData: UserCenterData) {
        findViewById<PersonalTopView>(R.id.personalTop).bindData(userCenterData)
    }

    private fun openAllOrders() {
        // Positions map to order tabs: 0 all, 1 confirmed, 2 settled, 3 invalid; the my-orders
        // image also opens tab 0.
        openOrderList(0, null)
    }

    private fun openConfirmedOrders() {
        openOrderList(1, null)
    }

    private fun openInvalidOrders() {
        openOrderList(3, null)
    }

    private fun openLijin() {
        if (!checkLogin(context)) return
        context.startActivity(Intent(context, LijinActivity::class.java)
            .apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP })
    }

    private fun openMyOrders() {
        openOrderList(0, null)
    }

    private fun openTeam() {
        if (!checkLogin(context)) return
        context.startActivity(Intent(context, TeamActivity::class.java)
            .apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP })
    }

    private fun openSettledOrders() {
        openOrderList(2, null)
    }

    private fun openOrderList(position: Int, searchInfo: OrderActivity.SearchInfo?) {
        if (!checkLogin(context)) return
        context.startActivity(Intent(context, OrderActivity::class.java)
            .apply {
                putExtra("position", position)
                // A null searchInfo is replaced by a default SearchInfo, so OrderActivity always
                // receives this extra.
                putExtra("searchInfo", searchInfo ?: OrderActivity.SearchInfo())
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            })
    }
}
