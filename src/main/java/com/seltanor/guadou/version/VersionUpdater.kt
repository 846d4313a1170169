/*
 * Runs an in-app update flow for an activity. check fetches version info and, when a newer version
 * exists, shows a VersionDialog. The dialog's update action either downloads the package or
 * installs a file that was already downloaded. Download results come back through this Handler's
 * messages, and the success message leads into installProcess. The host activity must forward
 * onActivityResult and onRequestPermissionsResult so the permission round trips can continue.
 */
package com.seltanor.guadou.version

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.comm.bean.SeltanorIngoreE
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.dialog.VersionDialog
import com.seltanor.guadou.entity.Version
import com.seltanor.guadou.service.UpdateService
import com.seltanor.guadou.util.LogUtils
import com.seltanor.guadou.util.PhotoUtils
import com.seltanor.guadou.util.toast
import java.io.File

/**
 * Uses the no-argument Handler constructor, so it binds to the looper of the creating thread and
 * must be built on a thread that has one.
 */
class VersionUpdater(val activity: BaseActivity, val isUserReq: Boolean = false, val next: (Boolean) -> Unit) : Handler() {

    private var versionInfo: Version? = null

    private var versionDialog: VersionDialog? = null

    private var apk: File? = null

    fun check() {
        // A cached result that still reports a new version skips the network call; otherwise the
        // request is repeated.
        val info = versionInfo // 已获取到版本信息，则去展示

        if (info != null && info.hasNew()) {
            showUpdateDialog()
            return
        }

        FentuApplication.retrofit.checkVersion().request({ it: SeltanorIngoreE<Version> ->
            LogUtils.logi("CheckVersionUtil checkVersion :" + it.d)
            // When the response payload is null, neither next nor the dialog is reached.
            it.d?.run {
                if (hasNew()) {
                    // With toast equal to "0", an automatic check proceeds silently, while a
                    // user-started check still shows the dialog.
                    if (toast == "0" && !isUserReq) {//不提示版本更新
                        next(true)
                    } else {
                        versionInfo = this
                        showUpdateDialog()
                    }
                } else {
                    next(true)
                }
            }
        }, null)
    }


    private fun showUpdateDialog(tag: String = "versionDialog") {
        if (versionInfo == null || !versionInfo!!.hasNew()) return
        val transaction = activity.supportFragmentManager.beginTransaction()
        // Removing any fragment already under this tag in the same transaction keeps repeated
        // calls from stacking dialogs.
        activity.supportFragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
        // The last argument tells the dialog whether a downloaded file is already held.
        val dialog = VersionDialog(versionInfo!!.version, versionInfo!!.description, apk != null)
        dialog.onUpdate = {
            if (apk != null) {
                installProcess(apk!!)
            } else {
                downloadPkg()
            }
        }
        dialog.onCancel = {
            if (versionInfo!!.force == "1") {
                dialog.activity?.finish()
            } else {
                next(false)
            }
        }
        versionDialog = dialog
        versionDialog!!.show(transaction, tag)
    }

    /**
     * 做apk下载
     */
    private fun downloadPkg() {
        // Returns without action when checkSaveAuth refuses; after a grant for request code 1112,
        // onRequestPermissionsResult calls this again.
        if (versionInfo?.hasNew() != true || !PhotoUtils.checkSaveAuth(activity)) return
        versionInfo?.download_url?.let {
            try {
                versionDialog?.setProcess(0)
                // If the system download provider is enabled, UpdateService downloads with this
                // Handler as its message target; otherwise the URL goes to any app that can view
                // it.
                if (canDownloadState(activity)) {
                    LogUtils.logi("DownloadManager可用")
                    UpdateService.Builder.create(it).setHandler(this).build(activity)
                } else {
                    LogUtils.logi("DownloadManager 不可用")
                    val intent = Intent().apply {
                        action = Intent.ACTION_VIEW
                        data = Uri.parse(it)
                    }
                    activity.startActivity(intent)
                }
            } catch (e: java.lang.Exception) {
                val viewIntent = Intent("android.intent.action.VIEW", Uri.parse(it))
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(viewIntent)
            }
        }

    }

    private fun installProcess(apk: File) {
        // Keeping the file lets onActivityResult and the refreshed dialog button retry the install
        // later.
        this.apk = apk
        // From Android 8.0 the app needs the unknown-sources grant; without it the user is offered
        // settings, or the dialog button becomes an install retry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val installAllowed = activity.packageManager.canRequestPackageInstalls()
            if (!installAllowed) {
                showInstallDialog({
                    startInstallPermissionSettingActivity(activity)
                }) {
                    refreshVersionDialogActionToInstall(apk)
                }
            } else {
                installApk(activity, apk)
            }
        } else {
            installApk(activity, apk)

        }
    }

    override fun handleMessage(msg: Message?) {
        LogUtils.logi("CheckVersionUtil handleMessage what:" + msg)
        msg ?: return
        try {
            when (msg.what) {
                Version_MsgWhat_Failed -> {
                    versionDialog?.dismiss()
                    toast(if (isUserReq) "下载失败了，请稍后重试" else "下载失败了")
                }
                // The success message carries the downloaded file path as its obj.
                Version_MsgWhat_Success -> installProcess(File(msg.obj.toString()))
                Version_MsgWhat_Process -> {
                    // Progress is applied only when obj is an Int and the dialog is showing, so
                    // updates arriving after dismissal are dropped.
                    if (msg.obj is Int && versionDialog?.isVisible == true) {
                        versionDialog?.setProcess(msg.obj as Int)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.handleMessage(msg)
    }

    private fun refreshVersionDialogActionToInstall(apk: File) {
        versionDialog?.run {
            if (isVisible) {
                refreshActionButton(action = { installProcess(apk) })
            }
        }
    }

    /**
     * The negative button, labelled 确定, runs next, and the positive button runs cancel; the
     * positive label depends on force.
     */
    private fun showInstallDialog(next: () -> Unit, cancel: () -> Unit) {
        AlertDialog.Builder(activity)
                .setMessage("安装应用需要打开未知来源权限，请去设置中开启权限")
                .setCancelable(false)
                .setNegativeButton("确定") { dialog, _ ->
                    dialog.dismiss()
                    next.invoke()
                }
                .setPositiveButton(if (versionInfo!!.force == "1") "退出" else "取消") { dialog, _ ->
                    dialog.dismiss()
                    cancel.invoke()
                }.show()
    }

    /**
     * Acts only on INSTALL_APK_REQUEST and only once installProcess has stored a file; any result
     * other than RESULT_OK turns the dialog button into an install retry.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == INSTALL_APK_REQUEST) {
            apk?.let {
                if (resultCode == Activity.RESULT_OK) {
                    installApk(activity, it)
                } else {
                    refreshVersionDialogActionToInstall(it)
                }
            }
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode == 1112) {
            // an interrupted request delivers no results and is treated as denied
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//同意权限
                downloadPkg()
            } else {//拒绝权限
                // A denial replaces the dialog's action with a no-op.
                versionDialog?.refreshActionButton(action = {})
            }
        }
    }
}
