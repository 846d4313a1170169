/*
 * Shows a two-step full-screen search guide and tracks progress in shared preferences under GUIDE.
 * Opening it stores GUIDE_SEARCH. The first tap on iv_guide1 swaps in a second image, and the
 * second tap closes the dialog and opens SearchActivity with GUIDE_PRODUCT as the search text.
 * tv_over stores GUIDE_OVER.
 */
package com.seltanor.guadou.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.seltanor.fentu.R
import com.seltanor.guadou.activity.search.SearchActivity
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.spGetString
import com.seltanor.guadou.util.spSave
import android.content.DialogInterface
import kotlinx.android.synthetic.main.dialog_search_guide.view.*

class GuideSearchDialog : DialogFragment() {

    companion object {
        const val GUIDE = "GUIDE"
        const val GUIDE_SEARCH = "GUIDE_SEARCH"
        const val GUIDE_OVER = "GUIDE_OVER"
        const val GUIDE_SEARCH_RESULT = "GUIDE_SEARCH_RESULT"
        const val GUIDE_PRODUCT = "心相印纸巾抽纸整箱家用实惠装餐巾纸面巾"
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
        spSave(GUIDE, GUIDE_SEARCH)
        val view = inflater.inflate(R.layout.dialog_search_guide, container, false)
        view.tv_over.addOnClickListener {
            spSave(GUIDE, GUIDE_OVER)
            dismiss()
        }
        // Local to each view creation, so a recreated view restarts at step 1. Trace: at step 1 a
        // tap swaps to bg_guide2 and sets step to 2, and the next tap takes the else branch.
        var step = 1
        view.iv_guide1.addOnClickListener {
            if (step == 1) {
                view.iv_guide1.setImageResource(R.drawable.bg_guide2)
                step += 1
            } else {
                // Dismissing first leaves GUIDE_SEARCH stored, so onDismiss returns early and the
                // search screen opens with that step still set.
                dismiss()
                SearchActivity.startAction(view.context, GUIDE_PRODUCT)
            }

        }
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Closing any way other than tv_over leaves GUIDE_SEARCH in place; only a different stored
        // value, such as GUIDE_OVER, reaches the save below.
        if (spGetString(GUIDE, "") == GUIDE_SEARCH)
            return
        spSave(GUIDE, GUIDE_OVER)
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
