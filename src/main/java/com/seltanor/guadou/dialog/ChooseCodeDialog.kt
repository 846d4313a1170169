/*
 * Lists the user's invite codes in a bottom-pinned dialog and lets the user pick one as the
 * default. The list is filled once, when the view is built, from getUserInfoSync. A tap sends
 * setDefaultInviteCode through request, and the first lambda given to request refreshes user info
 * through getUserInfoAsync. After that refresh it posts an EventMessage on EventBus and closes the
 * dialog. Window styling and non-cancelable behaviour in onStart are the same as in BottomDialog.
 */
package com.seltanor.guadou.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.adapter.BaseRecyclerViewAdapter
import com.seltanor.guadou.adapter.ItemOnClickListener
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.global.getUserInfoAsync
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.setVisible
import com.seldalor.activity.EventMessage
import com.seldalor.entity.UserCenterData
import de.greenrobot.event.EventBus

class ChooseCodeDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_choose_code, container, false)

        view.findViewById<TextView>(R.id.tv_cancel).addOnClickListener { dismiss() }

        view.findViewById<RecyclerView>(R.id.rv_invite_code).run {
            layoutManager = LinearLayoutManager(view.context)
            adapter = CodeAdapter().apply {
                // Read synchronously, once, at the time the view is created.
                itemList = getUserInfoSync().invite_codes
                itemOnClickListener = object : ItemOnClickListener<UserCenterData.InviteCode>() {
                    override fun onClick(item: UserCenterData.InviteCode, i: Int) {
                        // The tapped item's code must be non-null here, since !! throws otherwise.
                        FentuApplication.retrofit.setDefaultInviteCode(item.code!!)
                            .request({
                                getUserInfoAsync(true) {
                                    // The event and the dismiss run only inside the
                                    // getUserInfoAsync callback, after the refresh. If request
                                    // never calls its first lambda, the dialog stays open.
                                    EventBus.getDefault().post(EventMessage())
                                    dismiss()
                                }
                            })
                    }
                }
            }
        }

        return view
    }

    override fun onStart() {
        super.onStart()

        dialog!!.window?.apply {
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.from_bottom)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        this.isCancelable = false
    }


    /**
     * Inner class that binds each code's text. It passes true to setVisible for tv_default only
     * when is_default is exactly the string "1", so any other value, including null, passes false.
     */
    inner class CodeAdapter : BaseRecyclerViewAdapter<UserCenterData.InviteCode>(R.layout.item_choose_code) {
        override fun bindItemView(itemView: View, position: Int, item: UserCenterData.InviteCode) {
            itemView.findViewById<TextView>(R.id.tv_user_invite_code).run {
                text = item.code
            }
            itemView.findViewById<TextView>(R.id.tv_default).setVisible(item.is_default == "1")
        }
    }
}
