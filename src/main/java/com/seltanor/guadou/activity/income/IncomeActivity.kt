/*
 * Shows the user's commission income screen. Each resume fetches an overall summary and team
 * counts. A row of four date-range tabs fetches per-range figures when one is tapped. onCreate
 * calls initViews, which wires the click handlers and builds the tabs, then clicks the first tab
 * itself after a delay so today's range loads. The withdraw screen is started for a result, and a
 * successful return shows a feedback dialog once, guarded by a stored "feedback" value. All tip
 * icons share one popup, and a configurable banner text is refreshed on every resume.
 */
package com.seltanor.guadou.activity.income

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.WithdrawActivity
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.activity.order.OrderActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.dialog.FeedBackDialog
import com.seltanor.guadou.entity.CommissionDay
import com.seltanor.guadou.entity.CommissionSummary
import com.seltanor.guadou.global.getConfig
import com.seltanor.guadou.util.DateUtils
import com.seltanor.guadou.util.post
import com.seltanor.guadou.util.spGetString
import com.seltanor.guadou.util.spSave
import com.seltanor.guadou.util.addOnClickListener
import com.seldalor.base.view.ImagePopWindow
import kotlinx.android.synthetic.main.activity_income.*

class IncomeActivity : BaseActivity() {

    // Set by updateView to the last summary received from getCommissionAnalyze.
    var datas: CommissionSummary?=null

    // Created along with the activity and shared by every tip icon through showTip(tip, v).
    var tipPopWindow = TipPopWindow(this)//提示


    companion object {
        // Request code for WithdrawActivity; onActivityResult only reacts when it matches.
        const val START_FOR_WITHDRAW = 13074
    }

    private fun initTab() {

        // Today and yesterday use the same date for start and end, while the 7- and 30-day ranges
        // both end today; the first argument is the index the click listener compares against.
        val labels = listOf(
                MyTabItem(0,"今日", layoutInflater, DateUtils.getToday(), DateUtils.getToday(), -1),
                MyTabItem(1," 昨日", layoutInflater, DateUtils.getYesterday(), DateUtils.getYesterday(), 0),
                MyTabItem(2,"近7日 ", layoutInflater, DateUtils.getLast7Day(), DateUtils.getToday(), 0),
                MyTabItem(3,"近30日", layoutInflater, DateUtils.getLast30Day(), DateUtils.getToday(), 1)
        )
        tabLayout.removeAllViews()
        // One listener serves all tabs: the view's tag is its index into labels, which picks the
        // date range to request and leaves only that tab selected.
        val mOnClickListener = View.OnClickListener {
            if (it != null) {
                val index = it.tag as Int
                requestCommissionDay(labels[index].startTime, labels[index].endTime)
                labels.forEach {
                    it.setSelect(it.index == index)
                }
            }
        }
        // Width 0 with weight 1 splits the row equally among the four tabs.
        val params = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f)

        labels.forEachIndexed { index, myTabItem ->
            myTabItem.view.setOnClickListener(mOnClickListener)
            // The listener casts this tag to Int, so a tab view added without it would throw on
            // click.
            myTabItem.view.tag = index
            tabLayout.addView(myTabItem.view, params)
        }


        // Clicking tab 0 through its own listener both requests today's figures and highlights it,
        // after a delay of 180 passed to post.
        post(180) {
            labels[0].view.callOnClick()
        }
    }

    private fun initViews() {

        tvTitle.text="我的收益"

        ivBack.addOnClickListener {
            finish()
        }

        tvToCash.addOnClickListener { it: View ->
            val intent = Intent(this, WithdrawActivity::class.java)
            startActivityForResult(intent, START_FOR_WITHDRAW)
        }

        tvTotalIncomeTip.addOnClickListener{showTip("除失效订单外的所有订单收益",it)}
        tvCurrentMonthTip.addOnClickListener{showTip("当月已结算订单的预估收益",it)}
        tvLastIncomeTip.addOnClickListener{showTip("上个月已结算订单的收益",it)}
        tvCurrentMonthIncomeTip.addOnClickListener{showTip("本月下单获得的收益，不包含失效订单收益",it)}



        tv_income_history.addOnClickListener {
            toActivity(IncomeHistoryActivity::class.java)
        }

        //我的订单
        tvMyOrders.addOnClickListener {
            toActivity(OrderActivity::class.java)
        }

        tv_income_tip.addOnClickListener {

            val window = ImagePopWindow(this)
            val list = ArrayList<String>()
            list.add("https://images.example/82dd4f0792f0c0931c3aa7df207da373-thumbnail")
            window.show(list, 0, false, "")

        }

        initTab()
    }

    private fun requestCommissionDay(startTime: String, endTime: String) {
        // The callback dereferences d with !!, so a response with null d throws here before
        // showViewOfDay's null check is reached.
        FentuApplication.retrofit.getCommissionDay(startTime, endTime).request({
            showViewOfDay(it.d!!)
        })
    }

    private fun showTip() {

        // An empty config value hides the banner. Otherwise the text is shown, and focus is
        // requested once after the next layout pass; the listener removes itself so later layouts
        // don't repeat it.
        getConfig("income_tip") {
            if (it.length == 0) {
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

    private fun showViewOfDay(data: CommissionDay?) {
        if (data == null) {
            return
        }
        //tvEstimatedIncome 总收益
        //tvEstimatedIncomel 待结算收益
        //tvOrderCount 新增订单
        tvEstimatedIncome.text = "¥${data.estimate}"
        tvEstimatedIncomel.text = "¥${data.pending_settled}"
        tvOrderCount.text = "${data.order_count}"
    }


    private fun toActivity(cls: Class<*>) {
        val intent = Intent(this@IncomeActivity, cls)
        // If the target activity is already in the task, the activities above it are finished
        // instead of a new copy being stacked.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        startActivity(intent)
    }

    private fun updateView(d: CommissionSummary) {

        datas=d

        tv_account.text = "¥${d.wallet.available}"
        tvLastIncome.text = "¥${d.settled.last_month}"
        tvTotalIncome.text = "¥${d.estimate.total}"
        tvCurrentMonth.text = "¥${d.settled.current_month}"
        tvCurrentMonthIncome.text = "¥${d.estimate.current_month}"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // -1 is Activity.RESULT_OK, the result for a successful withdrawal.
        if (requestCode == START_FOR_WITHDRAW && resultCode == -1) {//提现成功

            //收集反馈意见
            if (spGetString("feedback", "") == "") {
                // Saving "over" before showing means the dialog appears only after the first
                // successful withdrawal, since the check above then finds a non-empty value.
                spSave("feedback", "over")
                val mFeebackDialog = FeedBackDialog()
                mFeebackDialog.show(supportFragmentManager, "feedback")
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_income)
        initViews()
    }

    override fun onResume() {
        super.onResume()

        // Both requests run on every resume, so the figures refresh after returning from withdraw
        // or other screens; as in requestCommissionDay, a null d throws.
        FentuApplication.retrofit.getCommissionAnalyze().request({
            updateView(it.d!!)
        })

        FentuApplication.retrofit.getCommissionTeam().request({
            val d = it.d
            // A null d leaves the previously shown team counts in place.
            d?.let {
                tvMyTeamCount.text = it.team_fans_count
                tvComCount.text = it.today_new_fans_count
                tvNewCount.text = it.week_new_fans_count
            }
        })

        showTip()
    }



    // Overload of the no-argument showTip; it shows the given text in the shared popup anchored at
    // v.
    private fun showTip(tip:String,v: View) {

        tipPopWindow.showTip(tip,v)
    }
}
