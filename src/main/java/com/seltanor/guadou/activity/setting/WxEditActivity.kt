/*
 * Edits the user's WeChat account and, for users at level 20 or above, a QR-code image. Tapping
 * the card runs getPhoto, which creates an empty timestamped jpg under the external /fentu folder
 * and launches a PhotoUtils.takePhoto intent with request code 0. onActivityResult sends a code 0
 * or 1 result into a second takePhoto intent with code 2 that targets currFile. The code 2 result
 * displays currFile, rescales it into a new file and uploads that file, storing the returned URL
 * in wxQrUrl. Saving sends the account text with wxQrUrl, which is only set by an upload made on
 * this screen.
 */
package com.seltanor.guadou.activity.setting

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.core.content.FileProvider
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.util.FileUtils
import com.seltanor.guadou.util.PhotoUtils
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.post
import com.seltanor.guadou.util.putText
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.toast
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import com.seldalor.base.view.cleartext.ClearableEditText
import java.io.File
import java.io.FileOutputStream

class WxEditActivity : BaseActivity() {
    /**
     * Shared by getPhoto, the code 2 step in onActivityResult and onDestroy; each getPhoto call
     * replaces it.
     */
    var currFile: File? = null
    /**
     * Set to a FileProvider content Uri on API 24 and above, or to a file Uri below that; read
     * only when request code 1 returns.
     */
    var imageTempUri: Uri? = null
    /**
     * Sent by the save button exactly as it is, so it is still null if no upload has succeeded.
     */
    var wxQrUrl: String? = null
    private fun getPhoto(type: Int = 0) {
        if (!PhotoUtils.checkPhotoAndSaveAuth(this)) {
            return
        }
        val path = Environment.getExternalStorageDirectory().path + "/fentu"
        if (!File(path).exists()) {
            File(path).mkdirs()
        }
        FileUtils.createFolder(path)
        // The name is the current millisecond time; if that file already exists it is deleted so
        // createNewFile starts from an empty file.
        currFile = File(path, "${System.currentTimeMillis()}.jpg")
        if (currFile!!.exists()) {
            FileUtils.deleteFile(currFile!!.path)
        }
        currFile!!.createNewFile()
        // Android 7.0 及以上需通过 FileProvider 获取 Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageTempUri = FileProvider.getUriForFile(this, "$packageName.fileprovider", currFile!!)
        } else {
            imageTempUri = Uri.fromFile(currFile)
        }
        // type is both the takePhoto argument and the request code, so it picks the branch taken
        // in onActivityResult.
        val intent = PhotoUtils.takePhoto(null, type, currFile)
        this.startActivityForResult(intent, type)
    }

    private fun showImgAndUpload(imgFilePath: String) {

        val path =
            Environment.getExternalStorageDirectory().path + "/fentu"
        if (!File(path).exists()) {
            File(path).mkdirs()
        }
        FileUtils.createFolder(path)

        val imgFile = File(path, "${System.currentTimeMillis()}.jpg")
      
        var options: BitmapFactory.Options
        try {
            options = BitmapFactory.Options()
            options.inJustDecodeBounds = false
            // Decodes at a quarter of the width and height, e.g. 4000x3000 becomes 1000x750, one
            // sixteenth of the pixels.
            options.inSampleSize = 4 // 图片宽高缩小为原来的四分之一
            // Any failure here, including a null bitmap, ends the method without calling
            // uploadImageFile.
            val bmp = BitmapFactory.decodeFile(imgFilePath, options) ?: return
            // Re-encodes at JPEG quality 100 into a new file; a failed compress returns from the
            // whole method, and use closes the stream on every path.
            FileOutputStream(imgFile).use { fos ->
                if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) return
                fos.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }


        // 提交图片给后台
        uploadImageFile(imgFile)
    }

    /**
     * The default name is a fresh timestamp, unrelated to imgFile's own name.
     */
    private fun uploadImageFile(imgFile: File, name: String = "${System.currentTimeMillis()}.jpg") {
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        val type: MediaType? = MediaType.parse("image/jpeg")
        val file: RequestBody = RequestBody.create(type, imgFile)
        builder.addFormDataPart("file", name, file)
        builder.addFormDataPart("platform", "android")
        // Only the parts list is passed: a "file" part typed image/jpeg and a "platform" field.
        FentuApplication.retrofit.uploadImage(builder.build().parts()).request {
            // 图片地址
            wxQrUrl = it.d!!.file

            findViewById<ImageView>(R.id.iv_wx_qr).loadImage(wxQrUrl)

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled; on any other result currFile and the shown image stay as they
        // were.
        when (resultCode) {
            RESULT_OK -> when (requestCode) {
                // Code 1 uses the Uri saved by getPhoto, and code 0 uses the Uri in the returned
                // Intent. Both lead to the code 2 step, which writes into currFile.
                1, 0 -> {
                    // 拍照后先裁剪掉再显示
                    val imageTempUri =
                        if (requestCode == 1) {
                            this.imageTempUri
                        } else {
                            data!!.data
                        }
                    startActivityForResult(
                        PhotoUtils.takePhoto(
                            imageTempUri,
                            2,
                            currFile
                        ), 2
                    )
                }
                2 -> {
                    // Shows the local file at once; loadImage replaces it after the upload
                    // succeeds.
                    findViewById<ImageView>(R.id.iv_wx_qr).setImageURI(Uri.fromFile(currFile!!))
                    showImgAndUpload(currFile!!.path)
                }
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wx_edit)
        findViewById<ImageView>(R.id.iv_back).addOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = "微信号"

        findViewById<EditText>(R.id.et_wx_num).hint = "请输入微信号"

        // Below level 20 the QR picker group is hidden, so only the account text can be changed.
        if (getUserInfoSync().current_level.level >= 20) {
            findViewById<Group>(R.id.group_wx_qr).setVisible()
        }else{
            findViewById<Group>(R.id.group_wx_qr).setGone()
        }

        findViewById<CardView>(R.id.card_qr).addOnClickListener {
            // 打开相册选取
            getPhoto()
        }

        // Prefills the account and the QR image from the server; the QR URL is only displayed
        // here.
        FentuApplication.retrofit.getWeixinAccount().request {
            findViewById<ClearableEditText>(R.id.et_wx_num).putText(it.d!!.teacher_account)

            findViewById<ImageView>(R.id.iv_wx_qr).loadImage(it.d!!.teacher_qrcode)

        }
        val btn = findViewById<Button>(R.id.btn_next)
        btn.addOnClickListener {
            val et = findViewById<ClearableEditText>(R.id.et_wx_num)
            if (et.text.isNullOrBlank()) {
                toast("微信号不能为空")
                return@addOnClickListener
            }
            // On success it toasts, then finishes 500 ms later.
            FentuApplication.retrofit.setWeixinAccount(
                findViewById<ClearableEditText>(R.id.et_wx_num).text.toString(),
                wxQrUrl
            ).request {
                toast("修改成功")
                post(500) {
                    finish()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only code 1112 and its first result are checked; a denial shows a toast and nothing is
        // retried.
        if (requestCode == 1112) {
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                toast("请打开存储权限")
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes null when getPhoto never created a file.
        FileUtils.deleteFiles(currFile?.toString())
    }
}
