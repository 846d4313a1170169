/*
 * Sets up the gift-money header of the product detail activity from a commission summary response.
 * It converts the wallet balances to integer cents on the activity, works out the most that may be
 * deducted, and reveals the deduction controls only when that is positive. A checkbox, a money
 * field and plus/minus buttons then edit the amount, each keeping it within zero and the cap and
 * calling updatePayMoney on the activity.
 */
package com.seltanor.guadou.activity.product

import android.text.Editable
import android.text.Html
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.seltanor.fentu.R
import com.seltanor.guadou.comm.bean.SeltanorIngoreE
import com.seltanor.guadou.entity.CommissionSummary
import com.seltanor.guadou.util.TextWatcherWrapper
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.setVisible
import com.seldalor.activity.centToYuan
import kotlin.math.roundToInt

class CommissionSummaryAction(private val activity: ProductDetailActivity) : (SeltanorIngoreE<CommissionSummary>) -> Unit {
    override fun invoke(it: SeltanorIngoreE<CommissionSummary>) {
        // Balances become integer cents, e.g. 12.34 × 100 = 1234; it.d must be non-null here or
        // this throws.
        activity.walletAvailable = (it.d!!.wallet.available.toDouble() * 100).roundToInt()
        activity.tljAvailable = (it.d!!.tlj_wallet.available.toDouble() * 100).roundToInt()
        activity.tljHeadView.findViewById<TextView>(R.id.tv_lj_account).text = Html.fromHtml("剩余礼金<big>${it.d!!.tlj_wallet.available}</big></font>元")
        // The cap is the smaller of the product threshold and the wallet cents, e.g. threshold 500
        // and wallet 320 give 320.
        val maxCent = if (activity.product!!.tlj_commission_threshold > activity.walletAvailable) activity.walletAvailable else activity.product!!.tlj_commission_threshold
        // With no positive cap, the account group stays hidden and no listeners are attached.
        if (maxCent <= 0) {
            return
        }
        //补贴账户可用
        val groupAccount = activity.tljHeadView.findViewById<Group>(R.id.group_account)
        groupAccount.setVisible()
        //补贴金额显示
        val tvAccountLab = activity.tljHeadView.findViewById<TextView>(R.id.tv_account_lab)
        tvAccountLab.text = "可抵扣收益 ¥${maxCent.toString().centToYuan()}"
        //使用补贴
        activity.tljHeadView.findViewById<CheckBox>(R.id.cb_account).setOnCheckedChangeListener { _, isChecked ->
            val groupUseAccount = activity.findViewById<Group>(R.id.group_use_account)
            groupUseAccount.setVisible(isChecked)
            activity.updatePayMoney()
        }


        //设置补贴金额
        activity.tljHeadView.findViewById<EditText>(R.id.et_account_money)
                .setText(maxCent.toString().centToYuan())
        // The field is prefilled with the cap before this watcher is attached, so that first fill
        // does not run the watcher.
        activity.tljHeadView.findViewById<EditText>(R.id.et_account_money)
                .addTextChangedListener(object : TextWatcherWrapper() {
                    override fun afterTextChanged(s: Editable?) {

                        var value: Double
                        try {
                            //先判断是否有 .
                            if (s.toString().contains(".")) {
                                //如果有点设置最多两位小数
                                if (s!!.length - 1 - s.toString().indexOf(".") > 2) {
                                    // Keeps at most two decimals, e.g. "1.234" becomes "1.23"; the
                                    // setText re-enters this watcher with the shortened text.
                                    val newStr = s.toString().subSequence(0, s.toString().indexOf(".") + 3)
                                    activity.tljHeadView.findViewById<EditText>(R.id.et_account_money).setText(newStr)
                                    activity.tljHeadView.findViewById<EditText>(R.id.et_account_money).setSelection(newStr.length)
                                }
                            }

                            // substring(0) is the whole trimmed text, so only a lone "." matches
                            // and becomes "0.".
                            if (s.toString().trim().substring(0) == ".") {
                                val newStr = "0$s"
                                activity.tljHeadView.findViewById<EditText>(R.id.et_account_money).setText(newStr)
                                activity.tljHeadView.findViewById<EditText>(R.id.et_account_money).setSelection(2)
                            }
                            // Empty or unparsable text, such as a lone ".", throws here and
                            // returns, leaving the pay total unchanged.
                            value = s.toString().toDouble()
                        } catch (e: Exception) {
                            return
                        }
                        //如果用户输入了数字就不在乎用的值了直接用用户的值判断是否超过最大额度
                        var value2 = (value * 100).roundToInt()

                        try {
                            // Input over the cap is rewritten to the cap, e.g. cap 320 and input 5
                            // gives 500 > 320, so the field shows the cap.
                            if (value2 > maxCent) {
                                val newStr = maxCent.toString().centToYuan()
                                activity.tljHeadView.findViewById<EditText>(R.id.et_account_money).setText(newStr)
                                activity.tljHeadView.findViewById<EditText>(R.id.et_account_money).setSelection(newStr.length)
                            }

                            // Failures from the clamp or the pay update are swallowed, so typing
                            // never crashes the screen.
                            activity.updatePayMoney()
                        } catch (e: Exception) {
                        }
                    }
                })


        //加减按钮
        val tvAdd = activity.tljHeadView.findViewById<ImageView>(R.id.tv_add)
        // Steps up by 100 cents but never past the cap; unparsable text counts as 0.
        tvAdd.addOnClickListener {
            val maxCent = maxCent
            val value = activity.tljHeadView.findViewById<EditText>(R.id.et_account_money).text.toString().toDoubleOrNull() ?: 0.0
            var valueCent = (value * 100).roundToInt()
            // With 2.50 and cap 320: 250 becomes 350, then is clamped to 320. The setText below
            // also fires the watcher, so the pay total is updated twice.
            if (valueCent < maxCent) {
                valueCent += 100
            }
            if (valueCent > maxCent) {
                valueCent = maxCent
            }
            val newStr = valueCent.toString().centToYuan()
            activity.tljHeadView.findViewById<EditText>(R.id.et_account_money).setText(newStr)
            activity.tljHeadView.findViewById<EditText>(R.id.et_account_money).setSelection(newStr.length)
            activity.updatePayMoney()
        }

        val tvSub = activity.tljHeadView.findViewById<ImageView>(R.id.tv_sub)
        // Steps down by 100 cents with a floor of zero, e.g. 0.40 gives 40 − 100 = −60, which is
        // raised to 0.
        tvSub.addOnClickListener {
            val value = activity.tljHeadView.findViewById<EditText>(R.id.et_account_money).text.toString().toDoubleOrNull() ?: 0.0
            var valueCent = (value * 100).roundToInt()
            if (valueCent > 0) {
                valueCent -= 100
            }
            if (valueCent < 0) {
                valueCent = 0
            }
            val newStr = valueCent.toString().centToYuan()
            activity.tljHeadView.findViewById<EditText>(R.id.et_account_money).setText(newStr)
            activity.tljHeadView.findViewById<EditText>(R.id.et_account_money).setSelection(newStr.length)
            activity.updatePayMoney()
        }
    }
}
