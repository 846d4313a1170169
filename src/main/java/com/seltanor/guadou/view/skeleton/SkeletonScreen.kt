package com.seltanor.guadou.view.skeleton

/**
 * Common contract for showing, hiding and erroring skeleton loading screens.
 */
interface SkeletonScreen {
    /**
     * 显示骨架屏界面
     */
    fun show()

    /**
     * 隐藏骨架屏界面
     */
    fun hide()

     fun showErr(retry:()->Unit)
}
