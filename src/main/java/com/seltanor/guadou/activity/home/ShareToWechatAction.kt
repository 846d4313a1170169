/*
 * Shares the fragment's images to WeChat. With more than one file it only launches the WeChat app.
 * With zero or one file it passes the files, text and isFriends flag to ShareUtil.
 */
package com.seltanor.guadou.activity.home

import com.seltanor.fentu.wxapi.WXHelper
import com.seltanor.guadou.dialog.ShareTimeLineDialog
import com.seltanor.guadou.util.ShareUtil

class ShareToWechatAction(private val dialog: ShareTimeLineDialog,
                          private val fragment: MaterialContentFragment,
                          private val text: String) : Function0<Unit> {
    override fun invoke() {
        if (fragment.mImgFiles.size > 1) {
            WXHelper.instance!!.launcherApp()
        } else {
            ShareUtil.shareImagesToWeiXin(dialog.context, fragment.mImgFiles, text, fragment.isFriends)
        }

    }
}
