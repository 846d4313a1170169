/*
 * Handles a share click for a material. It reports the share to the server, and the success
 * callback raises the share count. It then opens a share dialog whose two buttons set the friends
 * or timeline target before the fragment shows the material share dialog.
 */
package com.seltanor.guadou.activity.home

import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.dialog.ShareDialog
import com.seltanor.guadou.util.toast
import com.seldalor.activity.UiHelper

internal class InitProductViewShareDialogCallback(val shareLambda: InitProductViewShareLambda) :
    () -> Unit {
    override fun invoke() {
        // The report is sent before the permission check, so the share is recorded even when the
        // dialog never opens.
        FentuApplication.retrofit.sharedAnalysis(shareLambda.item.material_id)
            .request(InitProductViewShareRecordCallback(this), null)
        // Without storage permission, only a toast is shown and no dialog appears.
        if (UiHelper.checkStoragePermission(shareLambda.thisApply.context)) {
            ShareDialog().apply {
                onWechat = InitProductViewShareFriendsCallback(this@InitProductViewShareDialogCallback)
                onTimeLine = InitProductViewShareTimelineCallback(this@InitProductViewShareDialogCallback)
                show(shareLambda.fragment.childFragmentManager, "shareDialog")
            }
        } else {
            toast("请打开存储权限")
        }
    }

}
