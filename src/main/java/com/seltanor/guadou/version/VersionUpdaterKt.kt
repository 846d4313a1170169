/*
 * Helpers for the update flow: checking whether the system download provider is usable, launching
 * the installer for a file and opening the unknown-sources setting, plus the codes shared with
 * VersionUpdater.
 */
package com.seltanor.guadou.version

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.seltanor.guadou.service.download.UriUtils
import java.io.File

fun canDownloadState(context: Context): Boolean {
    try {
        // The default and enabled states give true; the disabled states or any exception, such as
        // a missing package, give false.
        val state = context.packageManager.getApplicationEnabledSetting("com.android.providers.downloads")
        return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED &&
                state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER &&
                state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return false
}

/**
 * 安装
 */
fun installApk(context: Context, apk: File) {
    val intent = Intent(Intent.ACTION_VIEW)
    // Throws if UriUtils returns null; the read grant lets the installer open the uri.
    val uri = UriUtils.getFileUri(context, apk)!!
    intent.setDataAndType(uri, "application/vnd.android.package-archive")
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

fun startInstallPermissionSettingActivity(context: Activity) {
    //注意这个是8.0新API
    val packageURI = Uri.parse("package:" + context.packageName)
    val intent = Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
    // The result returns to the activity under INSTALL_APK_REQUEST, which it must pass to
    // VersionUpdater.onActivityResult.
    context.startActivityForResult(intent, INSTALL_APK_REQUEST)
}

const val INSTALL_APK_REQUEST = 1241
const val Version_MsgWhat_Failed = 1
const val Version_MsgWhat_Success = 2
const val Version_MsgWhat_Process = 4
