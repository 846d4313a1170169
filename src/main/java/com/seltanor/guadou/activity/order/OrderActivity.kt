/*
 * Shows an order screen with a server summary header, a tabbed pager of four order lists split by
 * status, and a search popup whose filters apply to every list. One SearchInfo object holds the
 * search state. It is seeded from the intent and edited by the popup's radio groups and fields. It
 * is pushed to all four fragments on search, on reset, on pull-to-refresh, and at start when it
 * was passed in. Pull-to-refresh is allowed by canDoRefresh, which both the app bar offset and the
 * srl canPull callback write.
 */
package com.seltanor.guadou.activity.order

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.DatePicker
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.dialog.DatePickerDialog
import com.seltanor.guadou.global.getConfig
import com.seltanor.guadou.roseRed
import com.seltanor.guadou.util.DateUtils
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.hideKeyboard
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.toast
import com.google.android.material.appbar.AppBarLayout
import com.seldalor.activity.StringUtils
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import kotlinx.android.synthetic.main.activity_order.*
import java.io.Serializable

class OrderActivity : BaseActivity() {
    /**
     * Titles pair by index with the status keys and with orderFragments, and getCount uses this
     * size, so all three lists must stay the same length.
     */
    val orderType = listOf("全部", "待结算", "已结算", "已失效")
    val status = listOf("all", "confirmed", "settled", "invalid")
    /**
     * One fragment per status, created with the activity and kept for its whole life; the pager
     * adapter and every searchOrder call reach the same instances through this list.
     */
    val orderFragments = listOf(
            OrderFragment(status[0]),
            OrderFragment(status[1]),
            OrderFragment(status[2]),
            OrderFragment(status[3])
    )

    /**
     * Read by checkCanDoRefresh; checkState and the canPull callback both set it, and the last one
     * to run decides.
     */
    var canDoRefresh = true
    /**
     * Starts at -1; if the first offset reported is also -1, checkState returns early and
     * canDoRefresh keeps its true default.
     */
    var lastOffset: Int = -1

    var searchInfo: SearchInfo = SearchInfo()

    /**
     * Offset 0 means the bar is not scrolled up, so refresh is allowed; any negative offset, such
     * as -12, gives false. Unchanged offsets and behaviors other than AppBarLayout.Behavior leave
     * the flag alone.
     */
    private fun checkState(bar: AppBarLayout) {
        val lp = bar.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = lp.behavior
        if (behavior is AppBarLayout.Behavior) {
            if (lastOffset == behavior.topAndBottomOffset) {
                return
            }
            lastOffset = behavior.topAndBottomOffset
            canDoRefresh = behavior.topAndBottomOffset > -1
        }
    }

    /**
     * While a refresh is running, starts its complete animation before the request is even sent.
     * Then it writes the order count and the two amounts, formatted by StringUtils.format, from
     * the response's d.
     */
    private fun getOrderSummary() {
        if (srl.isRefreshing) {
            srl.startCompleteAnim()
        }
        request(FentuApplication.retrofit.orderSummary(), {
            tv_pay_count.text = it.d!!.order_count.toString()
            tv_pay.text = StringUtils.format(it.d!!.pending_settled.toString())
            tv_total.text = StringUtils.format(it.d!!.settled_amount.toString())
        })
    }

    private fun initSearchLayout() {
        view_search_popup.addOnClickListener { }
        // Every close path in this screen also moves focus to tv_tip.
        view_outside.addOnClickListener {
            view_search_popup.setGone()
            tv_tip.requestFocus()
        }
        // The first grade button maps to "true", the second grade button to "false", and any other
        // button (rb_all) to the empty string.
        rg_fans_type.setOnCheckedChangeListener { _, it ->
            searchInfo.is_self = when (it) {
                R.id.rb_first_grade -> {
                    "true"
                }
                R.id.rb_second_grade -> {
                    "false"
                }

                else -> ""
            }
        }
        // The listener is set first so this check runs it; the button matching is_self is checked,
        // so a value passed in the intent is kept and shown.
        rg_fans_type.check(when (searchInfo.is_self) {
            "true" -> R.id.rb_first_grade
            "false" -> R.id.rb_second_grade
            else -> R.id.rb_all
        })

        rg_payment_type.setOnCheckedChangeListener { _, it ->
            searchInfo.paymentType = when (it) {
                R.id.rb_payment_refund -> "refund"
                R.id.rb_payment_normal -> "regular"
                else -> "all"
            }
        }
        // Same as above: a passed paymentType is kept; an empty one becomes "all".
        rg_payment_type.check(when (searchInfo.paymentType) {
            "refund" -> R.id.rb_payment_refund
            "regular" -> R.id.rb_payment_normal
            else -> R.id.rb_payment_all
        })

        et_keyword.setLongClickable(true)

        // The picked date only goes into the TextView; searchInfo gets it when search is pressed.
        tv_time_start.addOnClickListener { pickDate(it as TextView) }
        tv_time_start.text = searchInfo.startTime
        tv_time_end.text = searchInfo.endTime
        et_keyword.setText(searchInfo.keyword)
        tv_time_end.addOnClickListener { pickDate(it as TextView) }
        // The two check calls run their listeners on the old searchInfo before it is replaced, so
        // the fresh object keeps paymentType "" rather than "all". The cleared object then goes to
        // every fragment.
        tv_reset.addOnClickListener {
            rg_fans_type.check(R.id.rb_all)
            rg_payment_type.check(R.id.rb_payment_all)
            searchInfo = SearchInfo()
            tv_time_start.text = ""
            tv_time_end.text = ""
            et_keyword.setText("")
            orderFragments.forEach {
                it.searchOrder(searchInfo)
            }
            view_search_popup.setGone()
            tv_tip.requestFocus()
        }
        tv_search.addOnClickListener {
            // Order is checked only when both dates are filled; a single date passes. A failed
            // check shows a toast and returns before searchInfo changes.
            if (tv_time_start.text.toString().length > 0 && tv_time_end.text.toString().length > 0) {
                if (!DateUtils.isEndDateOK(tv_time_start.text.toString(), tv_time_end.text.toString())) {
                    toast("结束日期不能在开始日期之前")
                    return@addOnClickListener
                }
            }
            // The same searchInfo instance, not a copy, is handed to all four fragments.
            searchInfo.startTime = tv_time_start.text.toString()
            searchInfo.endTime = tv_time_end.text.toString()
            searchInfo.keyword = et_keyword.text.toString()
            orderFragments.forEach {
                it.searchOrder(searchInfo)
            }
            view_search_popup.setGone()
            tv_tip.requestFocus()
            et_keyword.hideKeyboard()
        }
    }

    /**
     * A new dialog is built on each tap, and its listener writes the result straight into the
     * tapped field.
     */
    private fun pickDate(tv: TextView) {
        var datePickerDialog = DatePickerDialog(this)
        datePickerDialog.show()
        datePickerDialog.setOnDateSetListener(object : DatePickerDialog.OnDateSetListener {
          override fun onDateSet(datePicker: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
            // zero-pad month and day to two digits
            var str1 = "0" + (monthOfYear + 1).toString()
            // Taking the last two characters pads to width two: month index 0 becomes "01" and day
            // 15 becomes "015", then "15". The result is year-MM-dd.
            str1 = str1.substring(str1.length - 2, str1.length)
            var str2 = "0" + dayOfMonth.toString()
            str2 = str2.substring(str2.length - 2, str2.length)
            tv.text = year.toString() + "-" + str1 + "-" + str2
          }
        })
    }

    private fun showTip() {
        // Empty config hides the tip. Otherwise it shows the text and requests focus after the
        // next layout, and the listener removes itself so this happens once.
        getConfig("order_bottom_tip") {
            if (it.isEmpty()) {
                tv_tip.visibility = View.GONE
            } else {
                tv_tip.visibility = View.VISIBLE
                tv_tip.text = it
                tv_tip.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        tv_tip.requestFocus()
                        tv_tip.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }

                })
            }
        }
    }

    override fun onBackPressed() {
        // Back closes an open search popup first, and only leaves the screen when the popup is
        // hidden.
        if (view_search_popup.visibility == View.VISIBLE) {
            view_search_popup.setGone()
            tv_tip.requestFocus()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The pager's fragments are not restored, so its adapter hands out this screen's own pages,
        // built with their tab's arguments.
        super.onCreate(null)
        setContentView(R.layout.activity_order)
        tv_title.text = "我的订单"
        iv_back.addOnClickListener {
            finish()
        }
        iv_right.setVisible()
        iv_right.addOnClickListener {
            if (view_search_popup.visibility == View.VISIBLE) {
                view_search_popup.setGone()
                tv_tip.requestFocus()
            } else {
                view_search_popup.setVisible()
            }
        }
        // Read before initSearchLayout so the radio groups, date fields and keyword show the
        // passed values.
        if (intent.hasExtra("searchInfo")) {
            searchInfo = intent.getSerializableExtra("searchInfo") as SearchInfo
        }
        initSearchLayout()
        // With this behavior only the page on screen is resumed; the others stay at started.
        view_page.adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return orderFragments[position]
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return orderType[position]
            }

            override fun getCount(): Int {
                return orderType.size
            }
        }
        // With four pages, a limit of 4 keeps every page attached, so searchOrder calls reach
        // lists that are not on screen.
        view_page.offscreenPageLimit = 4
        tab_layout.setupWithViewPager(view_page)
        // The "position" extra picks the first tab; an index outside 0 to 3 gives null, and the
        // default tab stays.
        tab_layout.getTabAt(intent.getIntExtra("position", 0))?.select()
        // Passed search filters are applied to all lists once at start; without the extra, each
        // fragment keeps its own initial load.
        if (intent.hasExtra("searchInfo")) {
            orderFragments.forEach {
                it.searchOrder(searchInfo)
            }
        }

        srl.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean = canDoRefresh

            // Because the refresh is already running here, getOrderSummary starts the complete
            // animation at once, before any reply arrives.
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                getOrderSummary()
                orderFragments.forEach {
                    it.searchOrder(searchInfo)
                }
            }
        })
        srl.canPull {
            canDoRefresh = it
        }
        srl.setAnimTint(roseRed)
        // The listener ignores its arguments and rereads the offset through checkState.
        bar_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, _ -> checkState(bar_layout) })

        // The summary and tip are loaded once here; later summary reloads come only from
        // pull-to-refresh.
        getOrderSummary()
        showTip()
    }

    /**
     * Serializable so it can travel as the "searchInfo" intent extra. All fields are strings that
     * default to "".
     */
    class SearchInfo : Serializable {
        var paymentType: String = ""
        var endTime: String = ""
        var startTime: String = ""
        var keyword: String = ""
        var is_self = ""
    }
}
