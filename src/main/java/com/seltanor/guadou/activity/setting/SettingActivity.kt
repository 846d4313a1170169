/*
 * Builds the settings screen: avatar, nickname, invite code, WeChat entry, cache size and
 * clearing, push settings, logout and account deletion. Changing the avatar runs as a chain:
 * getPhoto creates an empty timestamped jpg in currFile and launches PhotoUtils.takePhoto with
 * request code 0 or 1. onActivityResult then relaunches it with code 2 on the same file, and a
 * code 2 result is shown, downsampled, recompressed and uploaded. Because currFile and
 * imageTempUri carry state between launch and result, getPhoto must run before those results
 * arrive. EventBus is registered in onCreate and unregistered in onDestroy, and the first shake
 * reveals the scan and share entries.
 */
package com.seltanor.guadou.activity.setting

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils

import androidx.core.content.FileProvider

import com.seltanor.common.http.RequestManager
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.activity.tools.ShareInnerActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.dialog.BottomDialog
import com.seltanor.guadou.dialog.ChooseCodeDialog
import com.seltanor.guadou.dialog.CountdownDialog
import com.seltanor.guadou.global.onSessionExpired
import com.seltanor.guadou.global.userInfo
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.manager.SensorManagerHelper
import com.seltanor.guadou.util.FileUtils
import com.seltanor.guadou.util.PhotoUtils
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.toast
import com.seltanor.guadou.zxing.CaptureActivity
import okhttp3.MediaType as ContentType
import com.seldalor.activity.DialogHelper
import com.seldalor.activity.EventMessage
import com.seldalor.activity.FileUtils2
import com.seldalor.activity.LogoutEvent
import okhttp3.MultipartBody as MultipartForm
import com.seldalor.activity.PageLinkManager
import okhttp3.RequestBody as RequestContent
import com.seldalor.activity.ToastHelper

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.activity_setting.*

import java.io.File
import java.io.FileOutputStream

class SettingActivity : BaseActivity() {

    /**
     * EventBus calls this on the main thread for every EventMessage posted while the activity is
     * registered, and the invite code label is re-read from the user info.
     */
    fun onEventMainThread(eventMessage: EventMessage?) {
        tv_invite_code.text = getUserInfoSync().defaultInviteCode
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (EventBus.getDefault().isRegistered(this)) {
        } else {
            // Unregistered again in onDestroy.
            EventBus.getDefault().register(this)
        }
        setContentView(R.layout.activity_setting)
        tv_title.text = "设置"
        iv_back.addOnClickListener {
            finish()
        }
        // The size is read once here; after a successful clear, clearCache sets the label itself.
        getCacheSize()
        container_clear_cache.addOnClickListener {
            clearCache()
        }
        container_tuisong.addOnClickListener {
            toTuiSong()
        }
        loginOutBt.addOnClickListener {
            toLoginOut()
        }
        myIconImg.loadImage(getUserInfoSync().avatar, R.drawable.ic_default_user_head)
        container_name.addOnClickListener {
            startActivity(Intent(this, NickEditActivity::class.java))
        }
        container_icon.addOnClickListener {
            // The top button passes 1 and the bottom passes 0, and getPhoto uses that value as the
            // request code that onActivityResult switches on.
            val dialog = BottomDialog()
            dialog.topOnClick = {
                if (PhotoUtils.checkPhotoAndSaveAuth(this)) {
                    getPhoto(1)
                }
            }
            dialog.bottomOnClick = {
                if (PhotoUtils.checkPhotoAndSaveAuth(this)) {
                    getPhoto(0)
                }
            }
            dialog.show(supportFragmentManager, "chooseHead")
        }
        container_wx.addOnClickListener {
            startActivity(Intent(this, WxEditActivity::class.java))
        }

        container_delete_user.addOnClickListener {
            val dialog = CountdownDialog("确认注销账号吗?\n注销后将账户余额不可提现，请谨慎考虑。")
            // Logout event, finish and session expiry run only in request's success callback, so a
            // failed unregister leaves the user on this screen.
            dialog.onConfirm = {
                request(FentuApplication.retrofit.unregister()) {
                    toast("注销成功")
                    EventBus.getDefault().post(LogoutEvent())
                    finish()
                    onSessionExpired()
                }
            }
            dialog.show(supportFragmentManager, "unregister")
        }

        // With exactly one code there is nothing to choose, so the arrow is hidden and no listener
        // is attached; a size of 0 or 2 takes the else branch and opens ChooseCodeDialog.
        if (getUserInfoSync().invite_codes.size == 1) {
            iv_choose_code.setGone()
        } else {
            container_invite_code.addOnClickListener {
                ChooseCodeDialog().show(supportFragmentManager, "chooseCode")
            }
        }
        tv_invite_code.text = getUserInfoSync().defaultInviteCode
        // Levels below 20 get the personal label and no tip, so level 19 shows "微信号" and level 20
        // shows "团队微信" with the tip.
        if (getUserInfoSync().current_level.level < 20) {
            tv_wx_lab.text = "微信号"
            tv_wx_tip.setGone()
        } else {
            tv_wx_lab.text = "团队微信"
            tv_wx_tip.setVisible()
        }
        val sensorManagerHelper = SensorManagerHelper(this)
        shakeHelper = sensorManagerHelper
        // The listener acts once: it stops the helper and clears shakeHelper, and only then do the
        // scan and share views become visible and clickable.
        sensorManagerHelper.setOnShakeListener(object : SensorManagerHelper.OnShakeListener {
            override fun onShake() {
                sensorManagerHelper.stop()
                shakeHelper = null
                tv_scan.setVisible()
                tv_scan.addOnClickListener {
                    startScanner()
                }
                tv_share.setVisible()
                tv_share.addOnClickListener {
                    startActivity(Intent(this@SettingActivity, ShareInnerActivity::class.java))
                }

            }
        })
    }

    /**
     * Non-null until the first shake, so onDestroy stops the helper only when no shake has
     * happened.
     */
    private var shakeHelper: SensorManagerHelper? = null

    /**
     * These are set by getPhoto and read by onActivityResult when the next result arrives;
     * onDestroy deletes currFile.
     */
    var currFile: File? = null
    var imageTempUri: Uri? = null
    /**
     * Type 1 hands the file's Uri to takePhoto and type 0 passes null; the same value becomes the
     * request code.
     */
    fun getPhoto(type: Int = 1) {
        if (!PhotoUtils.checkPhotoAndSaveAuth(this)) {
            return
        }
        val sdDir: File = Environment.getExternalStorageDirectory()
        var path = sdDir.path + "/fentu"
        if (!File(path).exists()) {
            val saveDir = File(path)
            saveDir.mkdirs()
        }
        FileUtils.createFolder(path)
        // The name comes from the current millis, for example 1700000000000.jpg, and any file of
        // that name is deleted and recreated empty.
        val file = File(path, System.currentTimeMillis().toString() + ".jpg")
        currFile = file
        if (file.exists()) {
            FileUtils.deleteFile(file.path)
        }
        file.createNewFile()
        val imgUri: Uri
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imgUri = FileProvider.getUriForFile(this, this.packageName + ".fileprovider", file)
        } else {
            imgUri = Uri.fromFile(file)
        }
        imageTempUri = imgUri
        startActivityForResult(if (type == 1) PhotoUtils.takePhoto(imageTempUri, type, file) else PhotoUtils.takePhoto(null, type, file), type)
    }

    private fun showImgAndUpload(imgFilePath: String) {
        var bitmap: Bitmap? = null
        val sdDir: File = Environment.getExternalStorageDirectory()
        var path = sdDir.path + "/fentu"
        if (!File(path).exists()) {
            val saveDir = File(path)
            saveDir.mkdirs()
        }
        FileUtils.createFolder(path)
        val file = File(path, System.currentTimeMillis().toString() + ".jpg")
        try {
            val opt = BitmapFactory.Options()
            opt.inJustDecodeBounds = false
            // inSampleSize 4 decodes at a quarter of each dimension, so a 1080x1920 image becomes
            // 270x480 before it is written as a quality-100 JPEG into a new timestamped file.
            opt.inSampleSize = 4
            bitmap = BitmapFactory.decodeFile(imgFilePath, opt)
            // use closes the stream even if compress throws, and returns compress's result out of
            // the block.
            val compressed = FileOutputStream(file).use { fout ->
                val ok = bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, fout)
                fout.flush()
                ok
            }
            // A false compress result or any exception returns early, so nothing is uploaded in
            // those cases.
            if (!compressed) {
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        uploadImageFile(file)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result stops here and leaves currFile as it is.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 1 || requestCode == 0) {
            // A camera result (1) reuses the Uri given to the camera, while a picker result (0)
            // uses the returned data's Uri; both relaunch with type and request code 2 on
            // currFile.
            startActivityForResult(PhotoUtils.takePhoto(if (requestCode == 1) imageTempUri else data!!.data, 2, currFile), 2)
        } else if (requestCode == 2) {
            // The local file is shown at once; the downsampled copy is what gets uploaded.
            myIconImg.setImageURI(Uri.fromFile(currFile!!))
            showImgAndUpload(currFile!!.path)
        } else if (requestCode == 8738) {
            // 8738 matches startScanner, and the scanned KEY_DATA string is opened as a page link
            // with "&preview=1" appended.
            PageLinkManager.getInstance().openPageLink(this, data!!.getStringExtra(CaptureActivity.KEY_DATA) + "&preview=1")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        shakeHelper?.stop()
        shakeHelper = null
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // currFile?.toString() is null when no photo flow was started.
        FileUtils.deleteFiles(currFile?.toString())
    }

    /**
     * 申请权限回调
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // A toast appears only for 1111 and 1112 when the first result is denied; an empty
        // grantResults array shows nothing.
        when (requestCode) {
            1111 -> {
                if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toast("请打开相机权限")
                }
            }
            1112 -> {
                if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    toast("请打开存储权限")
                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Name and avatar are reloaded on every resume, so changes made in screens opened from here
     * show on return.
     */
    override fun onResume() {
        super.onResume()
        val userData = getUserInfoSync()
        myNameTv.text = userData.nickname
        myIconImg.loadImage(userData.avatar, R.drawable.ic_default_user_head)
    }

    private fun clearCache() {
        val alertDialog = DialogHelper.createAlertDialog(this, false)
        alertDialog.setTitle(this.getString(R.string.info_sys_tip))

        alertDialog.setPositiveButton(this.getString(R.string.info_confirm)) { dialog, which ->
            val picCacheDir = RequestManager.getPicCacheDir()
            // Without a cache directory the dialog closes with no toast.
            if (TextUtils.isEmpty(picCacheDir)) {
                return@setPositiveButton
            }

            val flag = FileUtils2.deleteDirectory(picCacheDir)
            if (flag) {
                // After deletion the label is set to "0M" directly instead of being measured
                // again.
                updateClearCacheDescUI("0M")
                ToastHelper.show(this.getString(R.string.info_delfille_success))
            } else {
                ToastHelper.show(this.getString(R.string.info_delfille_faile))
            }
        }

        alertDialog.setNegativeButton(this.getString(R.string.info_cancel), null)
        alertDialog.setMessage(this.getString(R.string.info_delfille_dialog))
        alertDialog.show()
    }

    private fun getCacheSize() {
        var picCacheFile: File? = null
        val picCacheDir = RequestManager.getPicCacheDir()
        // The label changes only when the directory exists; an empty formatted size shows "0M",
        // and a missing directory leaves the layout text.
        if (!TextUtils.isEmpty(picCacheDir)) {
            picCacheFile = File(picCacheDir)
        }

        if (picCacheFile != null) {
            if (picCacheFile.exists()) {
                val formatFileSize = FileUtils2.formatFileSize(picCacheFile)
                if ("" != formatFileSize) {
                    updateClearCacheDescUI(formatFileSize)
                } else {
                    updateClearCacheDescUI("0M")
                }
            }
        }
    }

    private fun updateClearCacheDescUI(cacheSize: String) {
        myCacheTv.text = "当前缓存 $cacheSize"
    }

    private fun toTuiSong() {
        val intent = Intent(this, com.seltanor.guadou.MyMsgSettingActivity::class.java)
        // CLEAR_TOP brings an existing instance of that activity forward and drops the ones above
        // it, instead of stacking another copy.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    private fun toLoginOut() {
        // Local logout happens only after the server call succeeds; LogoutEvent is posted before
        // this screen finishes and the session is expired.
        request(FentuApplication.retrofit.logout()) {
            ToastHelper.show("退出成功")

            EventBus.getDefault().post(LogoutEvent())

            finish()
            onSessionExpired()
        }
    }

    fun startScanner() {
        if (!PhotoUtils.checkPhotoAndSaveAuth(this)) {
            return
        }
        startActivityForResult(Intent(this, CaptureActivity::class.java), 8738)
    }

    /**
     * The form has a "file" part with the JPEG under the given name and a "platform" field set to
     * "android", and uploadImage receives its parts.
     */
    private fun uploadImageFile(imgFile: File, name: String = System.currentTimeMillis().toString() + ".jpg") {
        val builder = MultipartForm.Builder()
        builder.setType(MultipartForm.FORM)//表单类型
        val imageBody = RequestContent.create(ContentType.parse("image/jpeg"), imgFile)
        builder.addFormDataPart("file", name, imageBody)//添加图片数据，body创建的请求体
        builder.addFormDataPart("platform", "android")
        request(
                FentuApplication.retrofit.uploadImage(builder.build().parts())) {
            myIconImg.loadImage(it.d!!.file)
            // The account update starts only after the upload succeeds and sends the returned file
            // value as the new avatar.
            request(
                    FentuApplication.retrofit.updateAccount(avatar = it.d!!.file)) { userData ->
                toast("头像设置成功")
                // userInfo is replaced by the response object, so isLogin is set on that new
                // object.
                userInfo = userData.d!!
                userInfo.isLogin = true
            }
        }
    }
}
