/*
 * Checks the server for a newer app version, shows an update dialog and drives the download and
 * install of the new APK. checkVersion stores the fetched Version, builds a Handler through
 * addMessageHandler and shows the dialog; the dialog's update action calls downloadPkg, which
 * posts MSG_VER_UPDATE to that Handler. The Handler then starts UpdateService, or opens the URL in
 * a viewer when the download provider is disabled, and reacts to progress, failure and install
 * messages. versionInfo, iHandler and versionDialog live in this singleton, so addMessageHandler
 * must run before downloadPkg, and versionInfo must be set before any dialog or handler branch
 * reads it.
 */
package com.seltanor.guadou.version

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.activity.home.HomeActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.dialog.VersionDialog
import com.seltanor.guadou.entity.Version
import com.seltanor.guadou.service.UpdateService
import com.seltanor.guadou.service.download.UriUtils
import com.seltanor.guadou.util.LogUtils
import androidx.core.content.ContextCompat as PermissionChecker
import androidx.core.app.ActivityCompat as PermissionRequester
import java.io.File

object CheckVersionUtil {
    var MSG_VER_REFRESH = 0x1236
    var MSG_VER_UPDATE = 0x1235
    var MSG_RESUME = 0x1234
    var MSG_CANCEL = 0x1237
    var MSG_SUCCESS = 0x1241

    /**
     * Set only by checkVersion; later steps dereference it with !!, so none of them may run before
     * a check that reached the update branch.
     */
    private var versionInfo: Version? = null
    private var iHandler: Handler? = null
    var checkBeforeDownload = false
    var INSTALL_APK_REQUEST = 0x4D9
    /**
     * Created once and reused, so repeated showUpdateTip calls reconfigure the same dialog
     * instance.
     */
    private var versionDialog: VersionDialog? = null
    var apk: File? = null
    /**
     * Replaces any previous Handler; the context and next captured here are the ones used by all
     * later messages, including the re-offer after a failed download.
     */
    internal fun addMessageHandler(context: Context, next: () -> Unit) {
        iHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                try {
                    val what: Int = msg.what
                    // Resume closes the dialog and shows it again, re-wiring its callbacks.
                    if (what == CheckVersionUtil.MSG_RESUME) {
                        versionDialog!!.dismiss()
                        showUpdateTip(context, next)
                    } else if (what == CheckVersionUtil.MSG_CANCEL) {
                    } else if (what == CheckVersionUtil.MSG_VER_UPDATE) {
                        // An empty download_url makes the update message do nothing.
                        if (CheckVersionUtil.versionInfo!!.download_url.length > 0) {
                            versionDialog!!.setProcess(0)
                            if (canDownloadState(context)) {
                                LogUtils.logi("DownloadManager可用")
                                update(context)
                            } else {
                                LogUtils.logi("DownloadManager 不可用")
                                val intent: Intent = Intent()
                                intent.action = "android.intent.action.VIEW"
                                intent.data = Uri.parse(CheckVersionUtil.versionInfo!!.download_url)
                                context.startActivity(intent)
                            }
                        }
                    } else if (what == CheckVersionUtil.MSG_SUCCESS) {
                        versionDialog!!.dismiss()
                    } else if (what == CheckVersionUtil.MSG_VER_REFRESH) {
                        val process: Int = msg.arg1
                        versionDialog!!.setProcess(process)
                    } else if (what == 8) {
                        installProcess(context, File(msg.obj.toString()))
                    } else if (what == 0) {
                        // For what 0, obj must be an Int or the cast throws and is swallowed by
                        // the catch below; arg1 >= 0 means progress, reset to 0 and then set to
                        // arg2 when arg2 is non-negative, e.g. arg1 0 and arg2 40 end at 40.
                        val state: Int = msg.obj as Int
                        if (msg.arg1 >= 0) {
                            versionDialog!!.setProcess(0)
                            if (msg.arg2 >= 0) {
                                versionDialog!!.setProcess(msg.arg2)
                            }
                        } else if (state == DownloadManager.STATUS_FAILED) {
                            versionDialog!!.dismiss()
                            showUpdateTip(context, next)
                        } else {
                            versionDialog!!.dismiss()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                super.handleMessage(msg)
            }
        }
    }

    /**
     * Returns false when the download provider package is in any of the three disabled states or
     * when the lookup throws, for example if that package is absent; enabled and default states
     * return true.
     */
    internal fun canDownloadState(context: Context): Boolean {
        try {
            val state: Int = context.packageManager.getApplicationEnabledSetting("com.android.providers.downloads")
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        return true
    }

    /**
     * When the permission is missing it asks for it with request code 1112 and returns false, so
     * downloadPkg returns without posting and the download starts only on a later call.
     */
    private fun checkStoragePermission(context: Context): Boolean {
        return if (PermissionChecker.checkSelfPermission(
                        context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
        ) true else {
            PermissionRequester.requestPermissions(
                    context as Activity,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1112
            )
            false
        }
    }

    internal fun installProcess(context: Context, apk: File) {
        // Stored before the permission check, so the field holds this file even when installation
        // is deferred to the settings dialog.
        this@CheckVersionUtil.apk = apk

        // From API 26 the app must be allowed to request package installs; without that the
        // settings dialog is shown instead of installing.
        if (Build.VERSION.SDK_INT >= 26) {
            var b = context.packageManager.canRequestPackageInstalls()
            if (!b) {
                showInstallDialog(context)
                return
            }
        }

        installApk(context, apk)
    }

    internal fun startInstallPermissionSettingActivity(context: Context) {
        //注意这个是8.0新API
        val packageURI = Uri.parse("package:${context.packageName}")
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
        (context as BaseActivity).startActivityForResult(intent, INSTALL_APK_REQUEST)
    }

    internal fun update(context: Context) {
        // The handler passed here is the one whose messages drive the dialog above.
        UpdateService.Builder.create(CheckVersionUtil.versionInfo!!.download_url)
                .setHandler(iHandler).build(context)
    }

    //检测版本更新
    fun checkVersion(context: Context, next: () -> Unit) {
        request(FentuApplication.retrofit.checkVersion(), {
            try {
                // Dots are stripped and the digits read as one integer, e.g. "3.0.1" becomes 301,
                // above 296, and offers the update, while "2.9.6" gives 296 and just continues; a
                // non-numeric version throws and falls to next() in the catch.
                if (it.d!!.version.replace(".", "").toInt() > 296) {
                    // A toast value of "0" skips the prompt only on HomeActivity; on other screens
                    // the dialog is still shown.
                    if (it.d!!.toast == "0" && context is HomeActivity) {
                        next()
                    } else {
                        versionInfo = it.d!!
                        addMessageHandler(context, next)
                        showUpdateTip(context, next)
                    }
                } else {
                    next()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                next()
            }
        })
    }

    //下载安装包
    fun downloadPkg(context: Context) {
        checkBeforeDownload = true
        if (!checkStoragePermission(context)) {
            return
        }
        val msg = Message()
        msg.what = MSG_VER_UPDATE
        iHandler!!.sendMessage(msg)
    }

    //安装应用的流程
    fun installApk(context: Context, apk: File?) {
        val intent = Intent(Intent.ACTION_VIEW)
        // Both the file and the returned uri are force-unwrapped, so a null at either point throws
        // here.
        val data = UriUtils.getFileUri(context, apk!!)
        intent.setDataAndType(data!!, "application/vnd.android.package-archive")
        // The read grant lets the installer open the file uri, and NEW_TASK allows starting from a
        // non-activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun showInstallDialog(context: Context) {
        AlertDialog.Builder(context)
                .setMessage("安装应用需要打开未知来源权限，请去设置中开启权限")
                .setCancelable(false)
                .setNegativeButton("确定") { d, which ->
                    d.dismiss()
                    startInstallPermissionSettingActivity(context)
                }
                .setPositiveButton(if (versionInfo!!.force == "1") "退出" else "取消",
                        DialogInterface.OnClickListener { dialog, p1 ->
                            dialog.dismiss()
                            if (versionInfo!!.force == "1")
                                (context as BaseActivity).finish()
                        }).show()
    }

    fun showUpdateTip(context: Context, next: () -> Unit) {
        if (versionDialog == null) {
            versionDialog = VersionDialog()
        }
        versionDialog!!.apply {
            version = versionInfo!!.version
            desc = versionInfo!!.description
            // If downloadPkg throws, for example while iHandler is still null, the URL is opened
            // in an external viewer instead.
            onUpdate = {
                try {
                    downloadPkg(context)
                } catch (e: Exception) {
                    if (!TextUtils.isEmpty(versionInfo!!.download_url)) {
                        val uri = Uri.parse(versionInfo!!.download_url)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }
                }
            }
            // A forced update finishes the activity on cancel; otherwise the caller's flow
            // continues through next.
            onCancel = {
                if (versionInfo!!.force == "1") {
                    (context as BaseActivity).finish()
                } else {
                    next()
                }
            }
            // Needs a BaseActivity context for its fragment manager; any other context throws on
            // the cast.
            show((context as BaseActivity).supportFragmentManager, "versionDialog")
        }
    }
}
