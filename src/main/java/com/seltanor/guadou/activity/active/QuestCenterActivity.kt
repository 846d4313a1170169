/*
 * Shows a quest list and a seven-day sign-in strip, both fetched through FentuApplication.retrofit
 * and rebuilt from scratch by getData, which calls getQuest then getSign. getData runs on every
 * onResume, on each DefaultBannerView event posted through EventBus, and once when a timer reaches
 * the next midnight. onCreate registers with EventBus and starts the timer, and onDestroy
 * unregisters and cancels it. Signing in and toggling the reminder send their own requests, and a
 * successful sign-in reloads the sign data so the strip and button update.
 */
package com.seltanor.guadou.activity.active

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.view.LayoutInflater
import android.widget.TextView
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.util.StatusUtil
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.toast
import com.seldalor.activity.DefaultBannerView
import com.seldalor.activity.PageLinkManager
import com.seldalor.activity.StringUtils
import com.seldalor.browser.ComWebViewActivity
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_quest_center.*
import java.util.Calendar
import java.util.Date

class QuestCenterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quest_center)

        iv_back addOnClickListener {
            finish()
        }

        tv_rule addOnClickListener {
            ComWebViewActivity.startWithTitle(this, "https://app.example/release/rules/2020quest/")
        }
        // The check keeps this instance from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        EventBus.getDefault().unregister(this)
    }

    fun onEventMainThread(event: DefaultBannerView?) {
        getData()
    }

    override fun onResume() {
        super.onResume()
        getData()
    }

    /**
     * Assigned by initTimer during onCreate, and onDestroy cancels it, so onCreate must have
     * reached initTimer before the activity is destroyed.
     */
    lateinit var timer: CountDownTimer
    // Counts down to the next midnight, then reloads the data
    private fun initTimer() {
        val c = Calendar.getInstance()
        // An hour of 24 rolls the calendar over to 00:00 of the next day, so at 22:30 the
        // countdown lasts about 1.5 hours.
        c.set(Calendar.HOUR_OF_DAY, 24)
        c.set(Calendar.MINUTE, 0)
        c.set(Calendar.SECOND, 0)
        val now = c.time
        val date = Date()

        // onFinish fires once and the timer is never restarted, so only the first midnight in this
        // instance triggers a reload.
        timer = object : CountDownTimer(now.time - date.time, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                getData()
            }
        }
        timer.start()
    }

    override fun setStatusBarColor() {
        StatusUtil.setTranslucentForImageView(this, 0, null)
    }

    fun getData() {
        getQuest()
        getSign()
    }

    private fun getQuest() {
        FentuApplication.retrofit.getQuest().request {
            // Clearing first stops repeated loads from stacking duplicate rows, and d!! throws if
            // the response has no list.
            fl_quest_center.removeAllViews()
            it.d!!.forEach { quest ->
                val view = LayoutInflater.from(this).inflate(R.layout.item_quest, fl_quest_center, false)
                val tv_quest_amount = view.findViewById<TextView>(R.id.tv_quest_amount)
                tv_quest_amount.text = "+" + StringUtils.formatPrice(quest.quest_reward.tlj) + "元礼金"
                val tv_quest_name = view.findViewById<TextView>(R.id.tv_quest_name)
                tv_quest_name.text = quest.quest_title
                val tv_quest_desc = view.findViewById<TextView>(R.id.tv_quest_desc)
                tv_quest_desc.text = quest.quest_desc
                val tv_go_quest = view.findViewById<TextView>(R.id.tv_go_quest)
                tv_go_quest.text = quest.complete_button
                // A completed quest keeps its row but gets a disabled button.
                tv_go_quest.isEnabled = !quest.is_completed
                tv_go_quest addOnClickListener {
                    PageLinkManager.getInstance().openPageLink(this, quest.complete_page)
                }
                fl_quest_center.addView(view)

            }
        }


    }

    fun getSign() {
        FentuApplication.retrofit.getSignInfo().request {
            val data = it.d!!

            tv_sign_day.text = Html.fromHtml("已连续签到 <font color='#fe2f5b'>${data.continue_days}</font> 天")
            updateSignBtn(data.today_complete)

            //签到按钮
            tv_sign addOnClickListener {
                FentuApplication.retrofit.signToday().request {
                    toast("签到成功")
                    // Reloading refreshes the streak text, the strip and, through updateSignBtn,
                    // the button.
                    getSign()
                }
            }

            //开关状态
            cb_sign_toggle.isChecked = data.notification
            //开关监听
            cb_sign_toggle.setOnCheckedChangeListener { buttonView, isChecked ->
                FentuApplication.retrofit.updateSignNotification(if (isChecked) {
                    "yes"
                } else {
                    "no"
                }).request {
                    toast("签到提醒已${if (isChecked) "开启" else "关闭"}")
                }
            }

            // Seven cells are built, indexes 0 to 6, and index 6 is the big-reward cell unless it
            // counts as signed.
            fl_sign_day.removeAllViews()
            (0..6).forEach {
                val view = LayoutInflater.from(this).inflate(R.layout.item_sign, fl_sign_day, false)
                // With a streak below 6 every signed day gets a cell. Otherwise 6 cells are signed
                // if today is done, or 5 if not, which leaves cell 5 for today.
                val signCount = if (data.continue_days < 6) {
                    data.continue_days
                } else {
                    if (data.today_complete) {
                        6
                    } else {
                        5
                    }
                }
                // This counts the signed days before today, capped at 5. An unsigned cell at index
                // it reads next_week[it - unSignCount - 1], and the cell-6 formula below is the
                // same rule with it = 6. For example, a streak of 3 with today done gives
                // unSignCount 2, and cells 3 to 6 read next_week[0] to next_week[3].
                var unSignCount = if (data.today_complete) {
                    data.continue_days - 1
                } else {
                    data.continue_days
                }
                if (unSignCount > 5) {
                    unSignCount = 5
                }
                if (it < signCount) {
                    view.setBackgroundResource(R.drawable.bg_signed)
                    view.findViewById<TextView>(R.id.tv_sign_info).setTextColor(Color.WHITE)
                    view.findViewById<TextView>(R.id.tv_sign_info).text =
                            if (data.continue_days < 6) "${it + 1}天" else "${data.continue_days - 5 + it}天"
                } else {
                    if (it == 6) {
                        view.findViewById<TextView>(R.id.tv_sign_info).setTextColor(Color.parseColor("#FFBD8D47"))
                        view.setBackgroundResource(R.drawable.bg_big_quest)
                        view.findViewById<TextView>(R.id.tv_sign_info).text = "+" + StringUtils.formatPrice(data.bounds.next_week.get(6 - unSignCount - 1).tlj)

                    } else {
                        view.findViewById<TextView>(R.id.tv_sign_info).setTextColor(Color.parseColor("#FFBD8D47"))
                        view.setBackgroundResource(R.drawable.bg_unsign)
                        // When today is unsigned, its cell is index unSignCount. For example, a
                        // streak of 3 unsigned shows the today bonus in cell 3, and cells 4, 5 and
                        // 6 read next_week[0], [1] and [2].
                        if (unSignCount == it && !data.today_complete) {
                            view.findViewById<TextView>(R.id.tv_sign_info).text = "+" + StringUtils.formatPrice(data.bounds.today.tlj)
                        } else {
                            view.findViewById<TextView>(R.id.tv_sign_info).text = "+" + StringUtils.formatPrice(data.bounds.next_week.get(6 - unSignCount - 1 - (6 - it)).tlj)
                        }
                    }
                }
                fl_sign_day.addView(view)

            }


        }
    }

    /**
     * Disables the button once signed, so sign-in cannot be requested again.
     */
    fun updateSignBtn(isSigned: Boolean) {
        tv_sign.isEnabled = !isSigned
        tv_sign.text = if (isSigned) "今日已签到" else "签到领礼金"
    }
}
