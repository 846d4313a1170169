/*
 * Lets the user withdraw their available balance to an Alipay account. onCreate fetches the
 * available amount into cash and wires up the buttons. onResume checks the Alipay binding again
 * each time the screen comes back to the front. The withdraw button checks the binding and the
 * typed amount, converts yuan to cents and calls toCash, which on success returns RESULT_OK to the
 * caller and closes the screen.
 */
package com.seltanor.guadou

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.seltanor.fentu.R
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.activity.account.AliPayInfoActivity
import com.seltanor.guadou.activity.income.IncomeHistoryActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.StatisticsSummary
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.toast
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.placeCursorToEnd
import com.seldalor.activity.ToastHelper
import kotlinx.android.synthetic.main.activity_cash.*

class WithdrawActivity : BaseActivity() {

    private fun onModifyClick() {
        startActivity(Intent(this, AliPayInfoActivity::class.java))
    }

    // Available balance as text from the last statistics response. It stays empty until that
    // response arrives, so pressing "withdraw all" earlier fills the field with nothing.
    var cash = ""

    // A null payload leaves cash and the balance label unchanged.
    private fun onStatisticsRes(data: StatisticsSummary?) {
        if (data != null) {
            cash = data.available
            tv_amount.text = "可用余额${cash}元"
        }
    }

    private fun requestAliPayData() {
        // The unbound case is decided from the cached user info alone and makes no network call;
        // it still shows the Alipay group, with a placeholder icon and prompt.
        if (!getUserInfoSync().bind_alipay) {
            group_normal.setGone()
            group_ali_auth.setVisible()
            iv_ali_avatar.setImageResource(R.drawable.icon_alipay)
            tv_ali_nick.text = "您还未绑定支付宝账号"
            return
        }

        val call = FentuApplication.retrofit.getAlipayInfo()
        request(call) {
            // Both branches show the Alipay group. An authorized account shows its avatar and
            // nickname; otherwise the generic icon and the account string appear.
            if (it.d!!.is_alipay_authorization) {
                group_normal.setGone()
                group_ali_auth.setVisible()
                iv_ali_avatar.loadImage(it.d!!.avatar)
                tv_ali_nick.text = it.d!!.nickname
            } else {
                group_normal.setGone()
                group_ali_auth.setVisible()
                iv_ali_avatar.setImageResource(R.drawable.icon_alipay)
                tv_ali_nick.text = it.d!!.alipay_account
            }
        }
    }

    private fun requestStatisticsSummary() {
        val call = FentuApplication.retrofit.getWithdrawAmount()
        request(call) {
            onStatisticsRes(it.d)
        }
    }

    private fun toCash(cashAmount: String) {
        val call = FentuApplication.retrofit.withdraw(cashAmount)
        // This runs only on a successful request; RESULT_OK tells the launching screen that a
        // withdrawal was submitted.
        request(call) {
            ToastHelper.show("提现申请成功")
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash)
        tv_title.text = "提现"
        iv_back.addOnClickListener {
            finish()
        }
        tv_right.text = "提现记录"
        tv_right.addOnClickListener {
            val intent = Intent(this, IncomeHistoryActivity::class.java)
            intent.putExtra("position", 1)
            startActivity(intent)
        }

        requestStatisticsSummary()

        modifyTv.addOnClickListener {
            onModifyClick()
        }

        tv_modify.addOnClickListener {
            onModifyClick()
        }

        // Copies the last fetched balance into the input and puts the cursor after it.
        tv_withdraw_all.addOnClickListener {
            tv_withdraw.setText(cash)
            tv_withdraw.placeCursorToEnd()
        }

        btn_withdraw.addOnClickListener {
            // Checks run in order, binding first and then an empty field; either failure shows a
            // toast and stops the click.
            if (!getUserInfoSync().bind_alipay) {
                toast("请先绑定支付宝账号")
                return@addOnClickListener
            } else if (TextUtils.isEmpty(tv_withdraw.text.toString())) {
                toast("请输入提现金额")
                return@addOnClickListener
            }
            try {
                val cashValue = tv_withdraw.text.toString().toDouble()
                try {
                    // This check truncates to cents: 0.999 gives 99 and is rejected, while 1.004
                    // gives 100 and passes.
                    if ((cashValue * 100).toLong() < 100) {
                        ToastHelper.show("最低提现金额为1元")
                        return@addOnClickListener
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    toast("请输入提现金额")
                    return@addOnClickListener
                }
                // The amount sent is rounded, not truncated, so 12.346 becomes 1234.6 and is sent
                // as "1235".
                try {
                    // the amount is sent in cents
                    toCash(Math.round(cashValue * 100).toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                    toast("请输入提现金额")
                }

            } catch (e: Exception) {
                e.printStackTrace()
                toast("请输入提现金额")
            }

        }
    }

    // Refreshes the Alipay block on every resume, including the first launch, so a binding made in
    // AliPayInfoActivity shows when the user comes back.
    override fun onResume() {
        super.onResume()
        requestAliPayData()
    }


}
