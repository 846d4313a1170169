/*
 * Builds a popup guide whose content depends on a step stored in shared preferences under the
 * "GUIDE" key. That step is read once when the popup is constructed and again on each button tap.
 * The auth image stores GUIDE_AUTH and starts Taobao authorization without closing the popup. The
 * share button stores GUIDE_SHARE and the buy button stores GUIDE_OVER, and each then closes the
 * popup and calls its callback. While the step is GUIDE_SEARCH_RESULT, both buttons only reveal
 * the auth group and hide the guide image.
 */
package com.seltanor.guadou.dialog

import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.seltanor.fentu.R
import com.seltanor.fentu.alibc.TaobaoAuth
import com.seltanor.guadou.dialog.GuideSearchDialog.Companion.GUIDE_SEARCH_RESULT
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.spGetString
import com.seltanor.guadou.util.spSave

class GuideOrderPop(
    view: View,
    width: Int, height: Int
) : PopupWindow(view, width, height) {

    companion object {
        const val GUIDE_AUTH = "GUIDE_AUTH"
        const val GUIDE_SHARE = "GUIDE_SHARE"
    }

    /**
     * Invoked after dismiss() when the share step completes; the default does nothing, so it
     * should be assigned before the user can tap.
     */
    var shareGuide: () -> Unit = {
    }

    var buyGuide: () -> Unit = {
    }

    init {
        val contentView = getContentView()
        // Example: after iv_auth stored GUIDE_AUTH and the account now reports
        // taobao_authorization, a newly built popup hides the auth group and shows the share
        // image; if still unauthorized it shows the auth group again. Any other stored value
        // leaves the layout's own visibility.
        if (spGetString("GUIDE", "") == GUIDE_AUTH) {
            if (getUserInfoSync().taobao_authorization) {
                setGone(contentView.findViewById<Group>(R.id.group_auth))
                contentView.findViewById<ImageView>(R.id.iv_order_guide).setVisible()
                contentView.findViewById<ImageView>(R.id.iv_order_guide).setImageResource(R.drawable.ic_guide_share)
            } else {
                contentView.findViewById<Group>(R.id.group_auth).setVisible()
                setGone(contentView.findViewById<ImageView>(R.id.iv_order_guide))
            }
        } else if (spGetString("GUIDE", "") == GUIDE_SEARCH_RESULT) {
            contentView.findViewById<ImageView>(R.id.iv_order_guide).setImageResource(R.drawable.ic_guide_buy)
            setGone(contentView.findViewById<Group>(R.id.group_auth))
        }

        contentView.findViewById<TextView>(R.id.tv_over).addOnClickListener {
            spSave("GUIDE", "GUIDE_OVER")
            dismiss()
        }
        contentView.findViewById<View>(R.id.btn_share_guide).addOnClickListener {
            // The step is re-read at tap time and is not changed in this branch, so the popup
            // stays open on the auth group.
            if (spGetString("GUIDE", "") == GUIDE_SEARCH_RESULT) {
                contentView.findViewById<Group>(R.id.group_auth).setVisible()
                setGone(contentView.findViewById<ImageView>(R.id.iv_order_guide))
            } else {
                spSave("GUIDE", GUIDE_SHARE)
                dismiss()
                shareGuide()
            }

        }
        contentView.findViewById<View>(R.id.btn_buy_guide).addOnClickListener {
            if (spGetString("GUIDE", "") == GUIDE_SEARCH_RESULT) {
                contentView.findViewById<Group>(R.id.group_auth).setVisible()
                setGone(contentView.findViewById<ImageView>(R.id.iv_order_guide))
            } else {
                spSave("GUIDE", "GUIDE_OVER")
                dismiss()
                buyGuide()
            }
        }
        contentView.findViewById<ImageView>(R.id.iv_auth).addOnClickListener {
            // The popup stays open while authorization runs; GUIDE_AUTH is what the next
            // construction checks to decide whether to show the share step.
            spSave("GUIDE", GUIDE_AUTH)
            TaobaoAuth.toAuth(view.context)
        }
    }

}
