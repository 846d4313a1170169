/*
 * Shows a full-screen dialog guide and records in shared preferences, under the key GUIDE_INCOME,
 * that it has been shown. The flag is written both when the view is created and again in
 * onDismiss, so it is set however the dialog closes. Tapping tv_over only closes the dialog, while
 * tapping iv_guide1 closes it and then opens AliPayInfoActivity.
 */
package com.seltanor.guadou.dialog

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.seltanor.fentu.R
import com.seltanor.guadou.activity.account.AliPayInfoActivity
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.spSave
import kotlinx.android.synthetic.main.dialog_guide_income.view.*

class GuideIncomeDialog : DialogFragment() {

    companion object{
        /**
         * Serves as both the preference key and its stored value, so a stored value equal to this
         * constant marks the guide as shown.
         */
        const val GUIDE_INCOME = "GUIDE_INCOME"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置弹窗样式
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        spSave(GUIDE_INCOME, GUIDE_INCOME)
        val view = inflater.inflate(R.layout.dialog_guide_income, container, false)
        view.tv_over.addOnClickListener {
            dismiss()
        }
        view.iv_guide1.addOnClickListener {
            dismiss()
            // dismiss() runs before the activity starts, which uses the inflated view's context.
            startActivity(Intent(view.context, AliPayInfoActivity::class.java))
        }
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        spSave(GUIDE_INCOME, GUIDE_INCOME)
    }

    override fun onStart() {
        super.onStart()
        //自定义参数代码
        val window = dialog!!.window
        window!!.setGravity(Gravity.TOP) // 内容置顶
        val windowsParams = window.attributes
        windowsParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowsParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
