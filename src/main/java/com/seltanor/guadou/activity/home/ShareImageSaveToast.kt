/*
 * Callback that toasts that a shared image was saved.
 */
package com.seltanor.guadou.activity.home

import com.seltanor.guadou.util.toast

object ShareImageSaveToast : Function0<Unit> {
    override fun invoke() {
        "图片保存成功".toast()
    }
}
