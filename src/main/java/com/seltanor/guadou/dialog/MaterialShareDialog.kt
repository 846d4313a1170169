/*
 * Shows a bottom dialog that copies the material's product text to the clipboard, saves its media
 * files, plays a short animated summary of both steps and then hands the saved file paths to next.
 * Control runs as a chain of callbacks: onCreateView starts a dots timer, a spinner and the copy;
 * the copy callback calls overCopy, whose animation end starts the download. The download's finish
 * leads to overDownload, then translateOver, then showFinal, which dismisses the dialog and
 * invokes next. Most steps check isResumed first, so once the dialog is closed the chain stops.
 */
package com.seltanor.guadou.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.seltanor.common.tools.UIUtil
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.home.transProduct
import com.seltanor.guadou.entity.Material
import com.seltanor.guadou.helper.ImageDownloadAndSaveHelper
import com.seltanor.guadou.util.post
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.toast
import com.seldalor.activity.ClipboardUtil

/**
 * isFriend only picks the title text; next is called once, from showFinal, with the paths the
 * download reported.
 */
class MaterialShareDialog(val material: Material, val isFriend: Boolean, val next: (ArrayList<String>) -> Unit) : DialogFragment() {
    /**
     * The no-argument form gives the framework a way to rebuild the fragment; onCreate closes such
     * a rebuilt copy at once.
     */
    constructor() : this(Material(), false, {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy rebuilt by the framework lost its material and next step, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }
    /**
     * Counts the seconds of the saving-dots cycle; updateSaveText uses it modulo 3 to pick the dot
     * count.
     */
    var timeCount = 0

    /**
     * Replaced by the helper's list in onFinish and passed to next; it stays empty unless onFinish
     * ran while resumed.
     */
    var mImgFiles: ArrayList<String> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent; width, height and gravity come from the window settings in
        // onStart instead.
        val view = inflater.inflate(R.layout.dialog_material_share, null, false)
        view.findViewById<ImageView>(R.id.tv_title).addOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.btn_save).isEnabled = false
        if (isFriend) view.findViewById<TextView>(R.id.tv_dialog_title).text = "分享到微信" else view.findViewById<TextView>(R.id.tv_dialog_title).text = "分享到朋友圈"
        // The 200 ms delay lets the view attach first; updateSaveText returns early unless the
        // fragment is resumed.
        view.postDelayed({
            updateSaveText(true)
            startWaitingAnimation()
            getProductInfo()
        }, 200)
        return view
    }

    private fun getProductInfo() {
        // The callback receives the text that transProduct builds for the material's products,
        // which goes straight to the clipboard.
        transProduct(context!!, material.products) {
            ClipboardUtil.copyToClipboard(context, it)
            overCopy()
        }
    }

    private fun startWaitingAnimation() {
        view!!.findViewById<TextView>(R.id.tv_copy).setBackgroundResource(R.drawable.ic_waiting)
        // Spins the copy icon around its centre once a second with no end, until overCopy cancels
        // it.
        val rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.duration = 1000L
        rotateAnimation.repeatCount = Animation.INFINITE
        view!!.findViewById<TextView>(R.id.tv_copy).startAnimation(rotateAnimation)
    }

    private fun overCopy() {
        // The copy callback can arrive after the dialog is gone, when there is no view to animate.
        if (view == null) {
            return
        }
        // This is the endless spin set in startWaitingAnimation, so it must be stopped before the
        // icon is hidden.
        view!!.findViewById<TextView>(R.id.tv_copy).animation.cancel()
        view!!.findViewById<TextView>(R.id.tv_copy_success).setVisible()
        view!!.findViewById<TextView>(R.id.tv_copy).visibility = View.INVISIBLE
        view!!.findViewById<TextView>(R.id.tv_copy_success).startAnimation(getInAnimation())
        // The download waits for this 200 ms check-mark animation to finish, so the copy step
        // always completes first.
        view!!.findViewById<TextView>(R.id.tv_copy_success).animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                view!!.findViewById<TextView>(R.id.tv_copy_lab).text = "文案已复制"
                view!!.findViewById<View>(R.id.view_line).setBackgroundColor(Color.parseColor("#98C764"))
                startDownloadImg()
            }

            override fun onAnimationStart(animation: Animation?) {

            }
        })
    }

    private fun startDownloadImg() {
        view!!.findViewById<TextView>(R.id.tv_save_image).setBackgroundResource(R.drawable.bg_save_image)
        // Drives the counter text, for example three media items show 0/3, then updateProgress(0)
        // shows 1/3 and updateProgress(2) shows 3/3.
        val maxSize = material.material_media.size
        view!!.findViewById<TextView>(R.id.tv_save_image).text = "0/$maxSize"
        val listener = object : ImageDownloadAndSaveHelper.SaveImageCallback {
            override fun onError() {
                // Each callback is ignored once the dialog is no longer resumed, so a closed
                // dialog neither toasts nor touches its view.
                if (!this@MaterialShareDialog.isResumed) {
                    return
                }
                toast("图片下载失败")
                dismiss()
            }

            override fun updateProgress(position: Int) {
                if (!this@MaterialShareDialog.isResumed) {
                    return
                }

                // The update is posted to the main thread, since the helper runs through the
                // application's sub handler.
                post {
                    view!!.findViewById<TextView>(R.id.tv_save_image).text = "${position + 1}/$maxSize"
                }
            }
            override fun onFinish(imgFiles: List<String>) {
                if (!this@MaterialShareDialog.isResumed) {
                    return
                }
                // The paths are stored before overDownload is posted, so showFinal later passes
                // them to next.
                mImgFiles = imgFiles as ArrayList<String>
                post {
                    overDownload()
                }
            }
        }
        val helper = ImageDownloadAndSaveHelper(context, material.material_media, listener)
        // The helper runs as a Runnable on the application's sub handler; its progress and results
        // come back through the listener.
        FentuApplication.getInstance().subHandler!!.post(helper)
    }

    internal fun overDownload() {
        if (!isResumed) {
            return
        }
        view!!.findViewById<TextView>(R.id.tv_save_lab).text = "图片已保存"
        // The out animation shrinks and fades the counter in 100 ms; the 200 ms post below starts
        // only after it has finished.
        view!!.findViewById<TextView>(R.id.tv_save_image).startAnimation(getOutAnimation())
        post(200) {
            view!!.findViewById<TextView>(R.id.tv_save_image).text = ""
            view!!.findViewById<TextView>(R.id.tv_save_image).visibility = View.INVISIBLE
            view!!.findViewById<TextView>(R.id.tv_save_success).startAnimation(getInAnimation())
            view!!.findViewById<TextView>(R.id.tv_save_success).animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    if (!isResumed) {
                        return
                    }
                    // The listener is dropped once it fires, so the held animation cannot call
                    // translateOver a second time.
                    view!!.findViewById<TextView>(R.id.tv_save_success).animation.setAnimationListener(null)
                    translateOver()
                }

                override fun onAnimationStart(animation: Animation?) {
                }
            })
        }
    }


    internal fun translateOver() {
        if (!isResumed) {
            return
        }
        // A 100 ms fade-in; only when it ends are the check marks swapped for the final labels and
        // slid apart.
        view!!.findViewById<TextView>(R.id.tv_copy_over).startAnimation(getAlphaIn())
        view!!.findViewById<TextView>(R.id.tv_copy_over).animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                if (!isResumed) {
                    return
                }
                view!!.findViewById<View>(R.id.view_line).setGone()
                view!!.findViewById<TextView>(R.id.tv_copy_success).clearAnimation()
                view!!.findViewById<TextView>(R.id.tv_copy_success).visibility = View.INVISIBLE
                view!!.findViewById<TextView>(R.id.tv_copy_over).setVisible()
                view!!.findViewById<TextView>(R.id.tv_save_success).clearAnimation()
                view!!.findViewById<TextView>(R.id.tv_save_success).visibility = View.INVISIBLE
                view!!.findViewById<TextView>(R.id.tv_save_over).setVisible()
                view!!.findViewById<TextView>(R.id.tv_copy_over).animation.setAnimationListener(null)
                view!!.findViewById<TextView>(R.id.tv_copy_over).startAnimation(getTranslateAnimation(true))
                view!!.findViewById<TextView>(R.id.tv_save_over).startAnimation(getTranslateAnimation(false))
                view!!.findViewById<TextView>(R.id.tv_save_lab).startAnimation(getAlphaOut())
                view!!.findViewById<TextView>(R.id.tv_save_lab).visibility = View.INVISIBLE

                view!!.findViewById<TextView>(R.id.tv_copy_lab).startAnimation(getAlphaOut())
                view!!.findViewById<TextView>(R.id.tv_copy_lab).visibility = View.INVISIBLE
                // The 500 ms wait matches the slide and fade-out durations, so showFinal starts
                // after they end.
                post(500) {
                    if (!isResumed) {
                        return@post
                    }
                    showFinal()
                }
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
    }

    internal fun getTranslateAnimation(isToRight: Boolean): TranslateAnimation {
        // Integer pixel math, for example a 1080 px screen and a 200 px check mark give 270 - 50 =
        // 220 px of travel.
        var xDimen = UIUtil.getScreenWidth(context) / 4
        val saveSuccess = view!!.findViewById<TextView>(R.id.tv_save_success)
        xDimen -= saveSuccess.width / 4
        // Copy label slides right, save label slides left
        val toXDelta = if (isToRight) xDimen else -xDimen
        // Only the X end point is absolute, in pixels; Y stays put, and fillAfter keeps the label
        // at its moved spot.
        val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, toXDelta.toFloat(), Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f)
        animation.fillAfter = true
        animation.duration = 500
        return animation
    }

    /**
     * Grows the final mark back from 70% to full size, sets the button's closing text, then
     * dismisses before handing the paths to next.
     */
    internal fun showFinal() {
        view!!.findViewById<TextView>(R.id.tv_final).startAnimation(getFinalAnimation())
        view!!.findViewById<TextView>(R.id.tv_final_lab).setVisible()
        view!!.findViewById<TextView>(R.id.tv_copy_over).clearAnimation()
        view!!.findViewById<TextView>(R.id.tv_copy_over).visibility = View.INVISIBLE
        view!!.findViewById<TextView>(R.id.tv_save_over).clearAnimation()
        view!!.findViewById<TextView>(R.id.tv_save_over).visibility = View.INVISIBLE
        updateSaveText(false)
        dismiss()
        next.invoke(mImgFiles)
    }

    /**
     * Calls itself again every second through post(1000) until the button shows its final text or
     * the dialog stops being resumed.
     */
    private fun updateSaveText(isSave: Boolean) {
        if (!isResumed) {
            return
        }
        if (isSave && view!!.findViewById<TextView>(R.id.btn_save).text != "打开微信分享") {
            // Cycle one to three trailing dots every second while saving
            val count = timeCount % 3
            var footer = "·"
            for (i in 0 until count) {
                footer += "·"
            }
            view!!.findViewById<TextView>(R.id.btn_save).text = "保存中${footer}"
            post(1000) {
                timeCount++
                updateSaveText(isSave)
            }
            return
        }
        // Writing the final text here also stops the dots loop, because the isSave branch checks
        // for this exact text.
        view!!.findViewById<TextView>(R.id.btn_save).text = "打开微信分享"
    }


    private fun getFinalAnimation(): AnimationSet {
        val animationSet = AnimationSet(true)
        val animation = getScaleOutAnimation()
        animationSet.addAnimation(animation)
        // The set's 300 ms duration overrides the scale's own duration; fillAfter keeps the full
        // size.
        animationSet.duration = 300L
        animationSet.fillAfter = true
        return animationSet
    }

    private fun getOutAnimation(): AnimationSet {
        val animationSet = AnimationSet(true)
        // Both parts shrink to nothing around the centre and fade out together over the set's 100
        // ms.
        val scaleAnimation = ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        val alphaAnimation = AlphaAnimation(1f, 0f)
        animationSet.addAnimation(scaleAnimation)
        animationSet.addAnimation(alphaAnimation)
        animationSet.duration = 100L
        animationSet.fillAfter = true
        return animationSet
    }

    /**
     * The default is 100 ms; fillAfter keeps the view fully opaque after it ends.
     */
    internal fun getAlphaIn(durationTime: Long = 100): AlphaAnimation {
        val animation = AlphaAnimation(0f, 1f)
        animation.duration = durationTime
        animation.fillAfter = true
        return animation
    }

    /**
     * There is no fillAfter. Callers set the view INVISIBLE right after starting it, and the
     * parent still draws a view while it has a running animation, so the fade plays and the view
     * then stays hidden.
     */
    internal fun getAlphaOut(): AlphaAnimation {
        val animation = AlphaAnimation(1f, 0f)
        animation.duration = 500
        return animation
    }


    /**
     * Shrinks the view to 70% over 200 ms and holds it there; getFinalAnimation later scales back
     * from that size.
     */
    internal fun getInAnimation(): AnimationSet {
        val animationSet = AnimationSet(true)
        animationSet.addAnimation(getScaleAnimation())
        animationSet.duration = 200L
        animationSet.fillAfter = true
        return animationSet
    }

    private fun getScaleAnimation(): ScaleAnimation {
        return ScaleAnimation(1f, 0.7f, 1f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
    }

    private fun getScaleOutAnimation(): ScaleAnimation {
        return ScaleAnimation(0.7f, 1f, 0.7f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
    }

    /**
     * The window is set here, after the dialog exists: full width, pinned to the bottom, sliding
     * in with the from_bottom style.
     */
    override fun onStart() {
        super.onStart()
        dialog!!.window?.let {
            it.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.setGravity(Gravity.BOTTOM)
            it.setWindowAnimations(R.style.from_bottom)
            // A transparent window background lets the layout's own background show in place of
            // the default dialog frame.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
