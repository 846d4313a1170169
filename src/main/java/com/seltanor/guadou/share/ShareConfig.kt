/*
 * Starts an activity share for a logged-in user, chosen by share_mode: "1" opens the invite
 * screen, "2" shows a WeChat link share dialog and "3" shares a WeChat mini program, while any
 * other value does nothing.
 */
package com.seltanor.guadou.share

import com.seltanor.fentu.wxapi.WXHelper
import com.seltanor.guadou.MyInviteActivity
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.dialog.ShareDialog
import com.seltanor.guadou.entity.ActiveShareInfo
import com.seltanor.guadou.global.checkLogin
import com.seltanor.guadou.global.getConfig
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.util.LogUtils
import com.seltanor.guadou.util.getBmpWithUrl

object ShareConfig {


    fun shareActive(context: BaseActivity, data: ActiveShareInfo) {
        // Returns before any branch when checkLogin reports false.
        if (!context.checkLogin()) return

        val type = data.share_mode
        if(type == "1"){
            // invite page for the activity
            MyInviteActivity.startForActive(context, data.share_head_img?:"", data.share_code?:"")
        }else if (type == "2") {
            // web link shared to WeChat

            var url = data.share_url
            // The check ignores case, and the invite code is appended at the end of the URL, so
            // "p?code=" becomes "p?code=" followed by the code.
            if (url.contains("code=",true)) {
                url += getUserInfoSync().defaultInviteCode;
            }
            val mShare = WXHelper.ShareInfo()
            mShare.imageUrl = data.share_img
            mShare.title = data.share_title
            mShare.description = data.share_desc
            mShare.url = url

            val dialog = ShareDialog("分享方式")
            // Both dialog handlers send the same ShareInfo; the timeline handler passes 1 and the
            // chat handler passes 0.
            dialog.onTimeLine = {
                WXHelper.instance!!.sendUrlMessageToWX(context, mShare, 1)
            }
            dialog.onWechat = {
                WXHelper.instance!!.sendUrlMessageToWX(context, mShare, 0)
            }
            dialog.show(context.supportFragmentManager, "share")
        }else if (type == "3") {
            // WeChat mini program
            context.showWaiting()
            // The waiting indicator stays up until the "mini_original_id" config callback runs,
            // and that config is requested only inside the bitmap callback; the config value is
            // passed as the first argument to shareMiniProgram.
            getBmpWithUrl(context, data.share_img) { bitmap ->
                getConfig("mini_original_id") {
                    context.dismissWaiting()

                    var url = data.share_url
                    if (url.contains("code=",true)) {
                        url += getUserInfoSync().defaultInviteCode;
                    }
                    LogUtils.logi(url)
                    WXHelper.instance!!.shareMiniProgram(it, url,
                            "https://share.example/release/?code=" + getUserInfoSync().defaultInviteCode, data.share_title, bitmap)
                }
            }
        }


    }

}
