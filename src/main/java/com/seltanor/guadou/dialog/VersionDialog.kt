/*
 * Shows a dialog that announces a new version, renders its description as rich text in a WebView,
 * and offers a close button and one action button. The caller sets onCancel and onUpdate before
 * showing it. In download mode, tapping the action button swaps it for a progress bar and then
 * calls onUpdate. The caller then reports progress through setProcess and calls
 * refreshActionButton to restore or relabel the button. Both helpers use requireView, so they work
 * only while the dialog's view exists.
 */
package com.seltanor.guadou.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.seltanor.fentu.R
import com.seltanor.guadou.util.LogUtils
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.loadRichText

class VersionDialog : DialogFragment {
    var version = ""
    var desc = ""
    var isInstall = false
    var onCancel:()->Unit = {}
    var onUpdate:()->Unit = {}
    /**
     * Fragments are recreated through the no-argument constructor, which gives an empty version
     * and description with isInstall false.
     */
    constructor(): this("", "", false)
    constructor(version: String, desc: String, isInstall: Boolean) : super() {
        this.version = version
        this.desc = desc
        this.isInstall = isInstall
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_version, container, false)
        val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
        // A 0–100 range lets setProcess values act as percentages and makes 100 the finished state
        // that refreshActionButton checks for.
        progressBar.max = 100
        val webView = view.findViewById<WebView>(R.id.tv_des)
        webView.settings.apply {
            //禁止手机双指缩放网页
            setSupportZoom(false)
            //禁止出现缩放按钮
            setDisplayZoomControls(false)
            //禁止出现缩放按钮
            builtInZoomControls = false

        }
        val btClose = view.findViewById<ImageView>(R.id.btClose)
        btClose.addOnClickListener {
            dismiss()
            onCancel()
        }
        val tvUpdate = view.findViewById<TextView>(R.id.tv_update)
        // When isInstall is true, the click only calls onUpdate and the progress bar stays hidden.
        tvUpdate.text = if (isInstall) "安装" else "下载更新"
        tvUpdate.addOnClickListener {
            if (!isInstall){
                progressBar.progress = 0
                progressBar.visibility = View.VISIBLE
                tvUpdate.visibility = View.GONE
            }
            onUpdate()
        }
        view.findViewById<TextView>(R.id.tv_title).run {
            text = "发现新版本，${version}来啦~"
        }
        webView.loadRichText(
            desc
        )
        // Back press and outside taps do nothing, so the close button is the only way out and the
        // only path that calls onCancel.
        isCancelable = false
        return view
    }

    override fun onResume() {
        super.onResume()
        // A transparent window background lets only the layout's own background show.
        dialog!!.window!!.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        }
    }

    fun refreshActionButton(text: String = "安装", action:(View)->Unit){
        // Progress 0 means nothing has advanced, so the original button comes back. Progress 100
        // means finished, so the button is relabeled and bound to action. Any other value, such as
        // 45, is only logged.
        when(requireView().findViewById<ProgressBar>(R.id.progress_bar)?.progress){
            0->{
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_update).visibility = View.VISIBLE
            }

            100->{
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_update).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_update).text = text

                requireView().findViewById<TextView>(R.id.tv_update).addOnClickListener(action)
            }
            else->{
                LogUtils.logi("VersionDialog refreshActionButton progress:${requireView().findViewById<ProgressBar>(R.id.progress_bar)?.progress}")
            }
        }

    }

    /**
     * ProgressBar clamps the value to its 0–100 range, so 120 is shown as 100.
     */
    fun setProcess(process: Int){
        requireView().findViewById<ProgressBar>(R.id.progress_bar)?.progress = process
    }
}
