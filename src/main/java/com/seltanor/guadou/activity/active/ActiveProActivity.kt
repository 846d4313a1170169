/*
 * Shows a promotion screen chosen by the "screen" query parameter of the Uri passed in the intent.
 * onCreate checks that Uri, then getAdData fetches the screen's data, gives active_layout a
 * pager-setup callback plus the item list, and passes the share info to initShareInfo, which fills
 * in the title, background and share buttons. The global isFreeBill flag is set from a server
 * query on qualifying screens and cleared in onDestroy. EventBus messages reload the data or start
 * sharing, so registration in onCreate is paired with unregistering in onDestroy.
 */
package com.seltanor.guadou.activity.active

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import com.seltanor.fentu.R
import com.seltanor.guadou.ActiveTabFragment
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.activity.BaseFragment
import com.seltanor.guadou.analysis.onEvent
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.ActiveShareInfo
import com.seltanor.guadou.global.isFreeBill
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.share.ShareConfig
import com.seltanor.guadou.util.AdSdkUtils
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.post
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.toast
import com.seldalor.activity.EventMessage
import com.seldalor.activity.ShareEvent
import com.seldalor.ad.entity.AdDataItem
import com.seldalor.ad.entity.AdRecordItem

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.activity_active_pro.*

class ActiveProActivity : BaseActivity() {

    // Counts taps on the title and is never reset.
    var count = 0
    // Set only by initShareInfo; the ShareEvent handler unwraps it with !!, so a share event
    // before the data loads throws.
    var shareData: ActiveShareInfo? = null
    var uri: Uri? = null
    var activeName = ""
    var type = ""
    private fun getAdData() {
        // A missing "preview" parameter is sent as an empty string; the last callback closes the
        // screen after a 500 ms delay.
        request(FentuApplication.retrofit.getAdData(activeName, preview = uri?.getQueryParameter("preview") ?: ""), {
            // The pager callback is stored before setData runs; its third argument holds the
            // records that become tabs.
            active_layout.setupViewpager = { tab, vp, it ->
                vp.adapter =
                    object : FragmentStatePagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                        // Unwraps the data with !!, so null data throws here even though getItem
                        // has a fallback.
                        override fun getCount(): Int = it!!.records.size

                        override fun getItem(position: Int): Fragment {
                            return if (it != null) {
                                // Each record is cast to AdRecordItem; any other type throws
                                // ClassCastException.
                                var data = (it.records[position] as AdRecordItem).TabContentAttr
                                ActiveTabFragment(data)
                            } else {
                                BaseFragment()
                            }
                        }

                        // Every tab gets an empty title.
                        override fun getPageTitle(position: Int): CharSequence? {
                            return ""
                        }
                    }
                vp.offscreenPageLimit = 3

                vp.adapter!!.notifyDataSetChanged()
                tab.setupWithViewPager(vp)
            }
            // Both d and e are unwrapped with !!, so a response missing either throws in this
            // callback.
            active_layout.setData(it.d!! as List<AdDataItem>)
            initShareInfo(it.e!!)
        }, {}, {
            post(500) { this@ActiveProActivity.finish() }
        })
    }

    private fun getIsFreeBill() {
        // Users who are not logged in are never queried, and the flag keeps its current value.
        if (getUserInfoSync().isLogin) {
            request(FentuApplication.retrofit.queryFreeBillStatus(), {
                isFreeBill = it.d!!.is_new_comer
            })
        }

    }

    fun initShareInfo(data: ActiveShareInfo) {
        // Matching either alias keyword is enough; the "fentu-xr" check also matches the rewritten
        // "fentu-xr-new".
        if (data.screen_alias.contains("新人免单") ||
            data.screen_alias.contains("新人0元购") ||
            activeName.contains("fentu-xr")
        ) {
            getIsFreeBill();
        }
        shareData = data
        tv_title.text = data.screen_alias

        onEvent("专题页", data.screen_alias)

        content.tag = data.share_title
        data.back_color?.let {
            if (!it.isBlank())
                // Only seven-character values such as "#FF0000" are parsed, so "#AARRGGBB" is
                // ignored; parse errors are swallowed and the background stays unchanged.
                if (it.length == 7) {
                    try {
                        content.setBackgroundColor(Color.parseColor(it))
                    } catch (e: Exception) {
                    }
                }
        }

        data.back_img?.let {
            if (it.isNotEmpty()) {
                iv_bg.loadImage(it, R.drawable.white)
            }
        }

        // Any share_mode except "0" shows the share icon; the extra button also needs a non-empty
        // share_desc and screen_type "0".
        if (data.share_mode != "0") {
            iv_right.setVisible()
            iv_right.setImageResource(R.drawable.ic_share_black)
            iv_right.addOnClickListener {
                invite(data)
            }
            if (data.share_desc.length > 0 && data.screen_type == "0") {
                tv_btn_old.text = data.share_desc
                tv_btn_old.setVisible()
                tv_btn_old.addOnClickListener {
                    invite(data)
                }
            }
        }
    }

    private fun invite(data: ActiveShareInfo) {
        ShareConfig.shareActive(this, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setContentView(R.layout.activity_active_pro)
        iv_back.addOnClickListener {
            finish()
        }
        uri = intent.getParcelableExtra<Uri>("uri")
        // Without a Uri the screen closes; the return skips the rest of the setup.
        if (uri == null) {
            toast("参数错误")
            finish()
            return
        }
        activeName = uri?.getQueryParameter("screen") ?: ""
        // The old "fentu-xr" alias is rewritten before the blank check and the fetch.
        if (activeName == "fentu-xr") {
            activeName = "fentu-xr-new"
        }
        if (activeName.isBlank()) {
            toast("参数错误")
            finish()
            return
        }
        type = uri?.getQueryParameter("type") ?: ""
        // The product cache is cleared before every fetch, here and in the EventMessage handler.
        AdSdkUtils.clearProductListCache()
        getAdData()

        // Tapping the title 20 times turns the free-bill flag on
        tv_title.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                count++
                if(count >= 20){
                    isFreeBill = true
                }
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Clears the global flag so it does not carry over to other screens.
        isFreeBill = false
    }

    // Any EventMessage reloads the page and checks the free-bill status again.
    fun onEventMainThread(es: EventMessage?) {
        AdSdkUtils.clearProductListCache()
        getAdData()
        getIsFreeBill()
    }

    fun onEventMainThread(hs: ShareEvent?) {
        invite(shareData!!)
    }
}
