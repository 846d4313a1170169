/*
 * Shows a dialog with a white-tinted frame animation and an optional status text. The animation
 * starts when the view is built and is stopped and dropped in onDismiss. setTip changes the text
 * only after onCreateView has set tvStatus.
 */
package com.seltanor.guadou.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.seltanor.fentu.R
import com.seltanor.guadou.util.AnimUtils
import com.seltanor.guadou.util.setGone

class WaitingDialog : DialogFragment {
    private val tip:String
    private var tvStatus: TextView? = null
    private var waitingAnimation: AnimationDrawable? = null
    /**
     * This default tip is used on recreation; an empty tip hides the status text entirely.
     */
    constructor():this("努力加载中~~")
    constructor(tip: String):super(){
        this.tip = tip
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_waiting, container, false)
        tvStatus = view.findViewById(R.id.tv_status)
        tvStatus!!.text = tip
        if (tip.isEmpty()){
            tvStatus!!.setGone()
        }
        waitingAnimation = AnimUtils.getTintAnimation(view.context, Color.WHITE)
        val ivAnim = view.findViewById<ImageView>(R.id.iv_anim)
        ivAnim.setImageDrawable(waitingAnimation)
        // The animation is started only if it is not already running.
        if (waitingAnimation!!.isRunning) {
        } else {
            waitingAnimation?.start()
        }
        return view
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Stopping and clearing the drawable keeps a dismissed dialog from animating or holding
        // onto it.
        waitingAnimation?.stop()
        waitingAnimation = null
    }

    override fun onStart() {
        super.onStart()
        dialog!!.window!!.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        }

    }

    fun setTip(tip: String){
        // Before onCreateView this does nothing. The new text is not stored in tip, so a rebuilt
        // view shows the original tip again.
        tvStatus?.text = tip
    }
}
