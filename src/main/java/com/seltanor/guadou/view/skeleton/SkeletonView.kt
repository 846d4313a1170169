/*
 * Swaps a single view for a shimmering loading placeholder or an error view, and back again. show
 * builds a ShimmerLayout around skeletonLayoutId and passes it to viewReplacer. hide stops any
 * frame animation and restores through the same replacer. showErr first calls hide, then puts in
 * an error view with a retry click through a fresh ViewReplacer.
 */
package com.seltanor.guadou.view.skeleton

import io.supercharge.shimmerlayout.ShimmerLayout
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.seltanor.fentu.R
import com.seltanor.guadou.util.AnimUtils
import com.seltanor.guadou.util.addOnClickListener

/**
 * 初始化一个骨架屏
 * @param actualView 需要展示真实数据的视图
 */
class SkeletonView(
    private val actualView: View
) : SkeletonScreen {

    /**
     * 拷贝的真实视图样式
     */
    var skeletonLayoutId: Int = R.layout.view_loading

    /**
     * Frame animation, set only by generateSkeletonLoadingView; hide stops it when present.
     */
    private var anim: AnimationDrawable? = null

    /**
     * 控制替换界面并完成切换的视图界面代理
     */
    private var viewReplacer: ViewReplacer = ViewReplacer(actualView)

    /**
     * 产生加载中动画效果的容器布局
     */
    private fun generateShimmerLayout(): View {
        // Inflating against the parent of actualView supplies layout params, and the cast requires
        // that actualView already has a ViewGroup parent.
        val shimmerLayout = LayoutInflater.from(actualView.context)
            .inflate(R.layout.layout_shimmer, actualView.parent as ViewGroup, false) as ShimmerLayout
        val innerView = LayoutInflater.from(actualView.context)
            .inflate(skeletonLayoutId, shimmerLayout, false)
        //将骨架布局的LayoutParams设置到其内部承载布局的根布局中
        innerView.layoutParams?.let {
            // Moving the skeleton's params to the wrapper makes the placeholder take the
            // skeleton's size in the parent.
            shimmerLayout.layoutParams = it
        }
        shimmerLayout.addView(innerView)

        //将动画绑定到View的AttachStateChange状态上
        shimmerLayout.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                shimmerLayout.startShimmerAnimation()
            }

            override fun onViewDetachedFromWindow(v: View) {
                shimmerLayout.stopShimmerAnimation()
            }
        })
        //立即开启动画
        shimmerLayout.startShimmerAnimation()
        return shimmerLayout
    }

    private fun generateSkeletonLoadingView(): View? {
        actualView.parent?.let {
            val view = LayoutInflater.from(actualView.context)
                .inflate(skeletonLayoutId, it as ViewGroup, false)
            // The tinted frame animation is attached only for the default view_loading layout,
            // through its iv_anim image.
            if (skeletonLayoutId == R.layout.view_loading) {
                anim = AnimUtils.getTintAnimation(view.context, Color.parseColor("#fe2f5b"))
                view.findViewById<ImageView>(R.id.iv_anim).setImageDrawable(anim)
                if (!anim!!.isRunning) {
                    anim?.start()
                }
            }
            return view
        }
        // Without a parent there is nothing to inflate against, so no view is produced.
        return null
    }

    override fun hide() {
        if (anim != null) {
            anim!!.stop()
        }

        viewReplacer.restore()
    }

    override fun show() {
        val loadingView = generateShimmerLayout()
        loadingView?.let {
            viewReplacer.replace(it)
        }
    }

    override fun showErr(retry: () -> Unit) {
        this.hide()
        actualView.parent?.let {
            val view = LayoutInflater.from(actualView.context)
                .inflate(R.layout.view_err, it as ViewGroup, false)
            val tvRetry= view.findViewById<TextView>(R.id.tv_retry)
            tvRetry.addOnClickListener {
                retry()
            }
            // A new replacer is created because hide has already restored the old one.
            viewReplacer = ViewReplacer(actualView)
            viewReplacer.replace(view)
        }
    }

}
