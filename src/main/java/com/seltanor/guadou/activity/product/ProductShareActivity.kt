/*
 * Shows a share screen for one product, or for inviting users to the app, built from a Product
 * passed in the intent or fetched by ID. update binds that product to the copy buttons, the share
 * text, the tip and a horizontal list of checkable images, and it runs again whenever the share
 * type changes. Sharing or saving takes the checked image URLs, turns the first into a screenshot
 * of the preview view, downloads the rest on a background handler, and collects local paths in
 * mImgFiles before the WeChat or save step runs. An EventBus message makes the screen fetch the
 * product by ID again.
 */
package com.seltanor.guadou.activity.product

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltanor.fentu.R
import com.seltanor.fentu.alibc.TaobaoAuth
import com.seltanor.fentu.wxapi.WXHelper
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.adapter.BaseRecyclerViewAdapter
import com.seltanor.guadou.adapter.ItemOnClickListener
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.dialog.GuideShareDialog
import com.seltanor.guadou.dialog.ShareTimeLineDialog
import com.seltanor.guadou.dialog.WaitingDialog
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.entity.ProductDetailEntity
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.helper.ImageDownloadAndSaveHelper
import com.seltanor.guadou.product.ProductControlFactory
import com.seltanor.guadou.util.ShareUtil
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.getBmpWithUrl
import com.seltanor.guadou.util.hideKeyboard
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.post
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.shot
import com.seltanor.guadou.util.spGetString
import com.seltanor.guadou.util.toast
import com.seltanor.guadou.view.ProductShareImgView
import com.seldalor.activity.BitmapSaver
import com.seldalor.activity.EventMessage
import com.seldalor.activity.ToastHelper
import com.seldalor.activity.UiHelper
import de.greenrobot.event.EventBus

class ProductShareActivity : BaseActivity() {
    /**
     * Pending background job that downloads the images after the first one; it is kept so a new
     * download can remove it from the handler queue before it runs.
     */
    private var mImgSaveRunnable: ImageDownloadAndSaveHelper? = null
    /**
     * Either SHARE_PRODUCT or SHARE_APP, set by the radio group; it decides the copy label, tip,
     * text and preview type.
     */
    private var shareType = SHARE_PRODUCT
    /**
     * Set only in update, after the null and authorization checks pass; the many later !! accesses
     * rely on that.
     */
    internal var product: Product? = null
    /**
     * Local paths of the images ready to share, rebuilt from empty on each download call.
     */
    var mImgFiles = ArrayList<String>()
    /**
     * True for the friends button and false for the timeline button; shareToWechat and the
     * share-card branch read it after download completes.
     */
    private var isFriends = false

    private fun clearImgFiles() {
        if (mImgFiles.size > 0) {
            mImgFiles.clear()
        }
    }

    /**
     * Gives up silently when storage permission is missing. Otherwise it cancels any earlier
     * pending job, clears old paths, and calls next only once at least one path exists. It removes
     * the first element from list, so the caller must pass a non-empty list it doesn't need again.
     */
    private fun download(context: Context, list: MutableList<String>, next: () -> Unit) {
        if (!UiHelper.checkStoragePermission(context))
            return
        if (mImgSaveRunnable != null) {
            FentuApplication.instance.subHandler!!.removeCallbacks(mImgSaveRunnable)
            mImgSaveRunnable = null
        }
        clearImgFiles()
        // The first image is composed locally, the rest are downloaded in the background
        getShareImgAndSavePath(list.removeAt(0)) { imgFile ->
            if (!TextUtils.isEmpty(imgFile)) {
                mImgFiles.add(imgFile)
            }
            if (list.size > 0) {
                val dialog = WaitingDialog("正在保存图片~~")
                dialog.show(supportFragmentManager, "waiting")
                val callback = object : ImageDownloadAndSaveHelper.SaveImageCallback {
                    // Paths from the background job are appended after the composed first image,
                    // so the order matches the chosen images.
                    override fun onFinish(imgFiles: List<String>) {
                        if (imgFiles.isNotEmpty()) {
                            mImgFiles.addAll(imgFiles)
                        }
                        if (mImgFiles.size > 0) {
                            next()
                        }
                        dialog.dismiss()
                    }

                    override fun onError() {
                        toast("图片下载失败")
                        dialog.dismiss()
                    }

                    override fun updateProgress(position: Int) {
                    }
                }
                mImgSaveRunnable = ImageDownloadAndSaveHelper(context, list, callback)
                FentuApplication.instance.subHandler!!.post(mImgSaveRunnable)
            } else if (mImgFiles.size > 0) {
                next()
            }
        }
    }

    /**
     * onCopy gets isDownload as its showToast flag, so the share text is always copied but the
     * copy toast appears only when saving. Items are sent in adapter order, and an empty selection
     * stops here before download can fail on removeAt(0).
     */
    private fun toShare(isDownload: Boolean = false) {
        onCopy(isDownload)
        val imgUrls = ArrayList<String>()
        val adapter = findViewById<RecyclerView>(R.id.rv_images).adapter as BaseRecyclerViewAdapter<Product.ShareImages>
        adapter.itemList.filter { it.checked }.forEach { imgUrls.add(it.url) }
        if (imgUrls.isEmpty()) {
            ToastHelper.show("请选择图片")
            return
        }
        // download removes the first element from the list it gets, so it is given this separate
        // copy.
        val urls = ArrayList<String>(imgUrls.size)
        urls.addAll(imgUrls)
        if (isDownload) {
            download(this, urls) {
                toast("图片保存成功")
            }
            return
        }
        toShare(this, urls, findViewById<EditText>(R.id.et_share_text).text.toString())
    }

    /**
     * Images are downloaded first even on the share-card path. For friends with share_by_card set,
     * a mini-program card is shared with the main picture as its thumbnail and a title made of the
     * preferential price and product title. Otherwise the prepared files go to shareToWechat.
     */
    private fun toShare(context: Context, imgUrls: MutableList<String>, text: String) {
        if (!WXHelper.instance!!.isWxInstalled()) {
            ToastHelper.show("您还未安装微信，请先安装微信并登录")
            return
        }
        download(context, imgUrls) {
            if (isFriends && product!!.share_by_card) {
                getBmpWithUrl(this, product!!.product_main_picture) { bitmap ->
                    val title = "券后价：" + product!!.getPreferential_price() + "元  " + product!!.product_title
                    product!!.getLinkQrCode { linkImg ->
                        WXHelper.instance?.shareMiniProgram(product!!.mini_original_id, product!!.card_path, linkImg, title, bitmap)
                    }
                }
            } else {
                shareToWechat(text)
            }
        }
    }

    /**
     * Without a ProductID extra the screen closes. This also happens on an EventBus refresh when
     * the screen was opened with the data extra instead.
     */
    private fun getProductInfoByID() {
        val productID = intent.getStringExtra("ProductID")
        if (TextUtils.isEmpty(productID)) {
            finish()
            return
        }
        requestProductInfo(productID)
    }

    /**
     * showToast = false keeps request from showing its own error toast, since the error branch
     * shows one, then closes the screen. The waiting dialog is dismissed on both paths.
     */
    private fun requestProductInfo(productID: String) {
        showWaiting()
        request(FentuApplication.retrofit.getProductShare(productID), {
            update(it.d!!)
            dismissWaiting()
        }, error = {
            dismissWaiting()
            toast("手速慢啦~~该宝贝已被抢光！")
            finish()
        }, showToast = false)
    }

    /**
     * Friends get the images shared directly. For the timeline a dialog is shown first; when more
     * than one file is ready it only opens the WeChat app by package name, and the shared images
     * are not passed to it.
     */
    internal fun shareToWechat(text: String) {
        if (isFriends) {//直接分享
            ShareUtil.shareImagesToWeiXin(this, mImgFiles, text, isFriends)
        } else {//显示分享弹窗
            val dialog = ShareTimeLineDialog()
            dialog.onOpenWechat = {
                if (mImgFiles.size > 1) {
                    launcherApp("com.tencent.mm")
                } else {
                    ShareUtil.shareImagesToWeiXin(this, mImgFiles, text, isFriends)
                }
            }
            dialog.show(supportFragmentManager, "shareToTimeline")
        }
    }

    /**
     * share_content from the server wins. Only when it is empty is a text built: title, original
     * price, preferential price, an optional recommend-reason line, then the coupon or link, each
     * ending in a newline.
     */
    private fun getShareContent(data: Product): String {
        var shareContent = data.share_content
        if (TextUtils.isEmpty(shareContent)) {
            val stringBuffer = StringBuffer()
            stringBuffer.append(data.product_title)
            stringBuffer.append("\n")
            stringBuffer.append("[原价]: " + data.getProduct_original_price() + "元")
            stringBuffer.append("\n")
            stringBuffer.append("[券后价]: " + data.getPreferential_price() + "元")
            stringBuffer.append("\n")
            if (!TextUtils.isEmpty(data.recommend_reason)) {
                stringBuffer.append("[推荐理由]: " + data.recommend_reason)
                stringBuffer.append("\n")
            }
            stringBuffer.append(data.getCouponOrLink()).append("\n")
            shareContent = stringBuffer.toString()
        }
        return shareContent
    }

    /**
     * Shows the guide dialog only when the stored GUIDE preference equals "GUIDE_SHARE".
     */
    private fun showGuide() {
        val guideName = spGetString("GUIDE", "")
        if ("GUIDE_SHARE" == guideName) {
            val shareContent = product!!.share_content
            val mGuideShareDialog = GuideShareDialog(shareContent)
            mGuideShareDialog.show(supportFragmentManager, "shareGuide")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isRegistered check avoids registering the same instance twice, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        setContentView(R.layout.activity_share_material)

        findViewById<ImageView>(R.id.iv_back).addOnClickListener { finish() }
        // A Serializable Product passed by toShare is shown at once; otherwise the product is
        // loaded by the ProductID extra from shareByID.
        val data = intent.getSerializableExtra("data")
        if (data is Product) {
            update(data)
        } else {
            getProductInfoByID()
        }

        // The label text itself holds the select-all state. After the swap, every item except the
        // first is checked exactly when the label now reads "取消全选".
        findViewById<TextView>(R.id.tv_chosen_num).addOnClickListener {
            if (findViewById<TextView>(R.id.tv_chosen_num).text == "全选") {
                findViewById<TextView>(R.id.tv_chosen_num).text = "取消全选"
            } else {
                findViewById<TextView>(R.id.tv_chosen_num).text = "全选"
            }
            val adapter = findViewById<RecyclerView>(R.id.rv_images).adapter as BaseRecyclerViewAdapter<Product.ShareImages>
            // The first image always stays checked
            adapter.itemList.forEachIndexed { index, shareImages ->
                if (index == 0) {
                    shareImages.checked = true
                } else {
                    shareImages.checked = findViewById<TextView>(R.id.tv_chosen_num).text == "取消全选"
                }
            }
            adapter.notifyDataSetChanged()
        }

        // Changing the type resets the select-all label and runs update again with the current
        // product. That rebuilds the text and adapter, so earlier image choices are dropped.
        findViewById<RadioGroup>(R.id.rb_share_type).setOnCheckedChangeListener { _, i ->
            shareType = if (i == R.id.rb_share_product) SHARE_PRODUCT else SHARE_APP
            if (product != null) {
                findViewById<TextView>(R.id.tv_chosen_num).text = "全选"
                update(product)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun onCopy(showToast: Boolean = true) {
        UiHelper.copyToClipboard(this, findViewById<EditText>(R.id.et_share_text).text.toString())
        if (showToast) {
            toast("文案复制成功")
        }
    }

    /**
     * Can run more than once, from onCreate, a fetch, or a type change. Each run replaces the
     * click listeners and the adapter. For a Taobao product without Taobao authorization it opens
     * authorization and returns before product is set, so nothing is bound.
     */
    private fun update(data: Product?) {
        if (data == null) {
            toast("手速慢啦~~该宝贝已被抢光！")
            finish()
            return
        }
        // getUserInfoSync is read synchronously here and in the copy-code listener.
        if (data.isTaobao() && !getUserInfoSync().taobao_authorization) {
            TaobaoAuth.toAuth(this)
            return
        }
        product = data

        findViewById<TextView>(R.id.tv_copy_text).addOnClickListener {
            onCopy()
        }
        if (shareType == SHARE_PRODUCT) {
            if (product!!.isTaobao()) {
                findViewById<TextView>(R.id.tv_copy_code).text = "仅复制口令"
            } else {
                findViewById<TextView>(R.id.tv_copy_code).text = "仅复制链接"
            }
        } else {
            findViewById<TextView>(R.id.tv_copy_code).text = "仅复制邀请码"
        }
        findViewById<TextView>(R.id.tv_copy_code).addOnClickListener {
            if (shareType == SHARE_PRODUCT) {
                ProductControlFactory.createProductControl(this, product!!).copyCpsLink()
            } else {
                UiHelper.copyToClipboard(this, getUserInfoSync().defaultInviteCode)
            }
            toast("复制成功")
        }

        // The tip shows the product's own commission unless a helping activity is present and
        // active; in that case the share amount replaces it.
        if (shareType == SHARE_PRODUCT) {
            findViewById<TextView>(R.id.tv_tip).text = "分享好友下单可赚佣金¥${product!!.getSelfCommission()}"
            if (product!!.helping_activity != null && product!!.helping_activity!!.is_helping) {
                findViewById<TextView>(R.id.tv_tip).text = "分享好友下单可赚佣金¥${product!!.helping_activity!!.getShareAmount()}"
            }
            findViewById<EditText>(R.id.et_share_text).setText(getShareContent(data))
        } else {
            findViewById<TextView>(R.id.tv_tip).text = "邀请粉丝注册APP躺赚收益"
            // In app mode the text comes from grow_content, with a fixed word swapped for the
            // app_name string resource.
            findViewById<EditText>(R.id.et_share_text).setText(product!!.grow_content.replace("粉兔", getString(R.string.app_name)))
        }

        findViewById<RecyclerView>(R.id.rv_images).apply {
            layoutManager = LinearLayoutManager(this@ProductShareActivity).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            // Tapping the check icon flips that item's checked flag and redraws the whole list. A
            // tap elsewhere on the item opens the preview through itemOnClickListener.
            adapter = object : BaseRecyclerViewAdapter<Product.ShareImages>(R.layout.item_product_share_img) {
                override fun bindItemView(itemView: View, position: Int, item: Product.ShareImages) {
                    itemView.findViewById<ImageView>(R.id.cb_selected)?.apply {
                        isSelected = item.checked
                        addOnClickListener {
                            item.checked = !item.checked
                            notifyDataSetChanged()
                        }
                    }
                    itemView.findViewById<ImageView>(R.id.iv_product_img)?.apply {
                        loadImage(item.url)
                    }
                }
            }.apply {
                // Items come from getShareImages each time the adapter is rebuilt, so checked
                // states follow whatever that method returns.
                itemList = product!!.getShareImages()
                itemOnClickListener = object : ItemOnClickListener<Product.ShareImages>() {
                    override fun onClick(item: Product.ShareImages, i: Int) {
                        showShareImg(item.url)
                    }
                }
            }
        }

        findViewById<TextView>(R.id.tv_share_wechat).addOnClickListener {
            isFriends = true
            toShare(false)
        }
        findViewById<TextView>(R.id.tv_share_timeline).addOnClickListener {
            isFriends = false
            toShare(false)
        }
        findViewById<TextView>(R.id.tv_save).addOnClickListener {
            toShare(true)
        }
        findViewById<ProductShareImgView>(R.id.shareImg).addOnClickListener {
            findViewById<ProductShareImgView>(R.id.shareImg).setGone()
        }

        // A long press saves a screenshot of the preview's inner layout_share, shows the saved
        // toast and hides the preview.
        findViewById<ProductShareImgView>(R.id.shareImg).setOnLongClickListener {
            val layout_share = findViewById<ProductShareImgView>(R.id.shareImg)?.findViewById<ConstraintLayout>(R.id.layout_share)
            BitmapSaver.save(this, layout_share?.shot())
            toast("图片已保存")
            findViewById<ProductShareImgView>(R.id.shareImg)?.setGone()
            true
        }

        // The mini-program code is only requested when card_path is non-empty. Its URL is stored
        // on the product as mini_qrcode_path.
        if (!product?.card_path.isNullOrEmpty())
            request(FentuApplication.retrofit.getMiniCode(product?.card_path ?: ""), { qecode ->
                product!!.mini_qrcode_path = qecode.d!!.url
                getBmpWithUrl(this, qecode.d!!.url) {

                }
            })
    }

    /**
     * The type is set before updateInfo, and the product is wrapped in a new ProductDetailEntity
     * for it. Product mode shows the recommend reason as text; app mode copies the editable share
     * text.
     */
    private fun showShareImg(url: String) {
        hideKeyboard(findViewById<EditText>(R.id.et_share_text))
        findViewById<ProductShareImgView>(R.id.shareImg).type = shareType
        findViewById<ProductShareImgView>(R.id.shareImg)?.updateInfo(ProductDetailEntity().apply { d = this@ProductShareActivity.product })
        if (shareType == SHARE_PRODUCT) {
            findViewById<ProductShareImgView>(R.id.shareImg)?.updateTextContent("[推荐理由]: ${product?.recommend_reason}")
        } else {
            findViewById<ProductShareImgView>(R.id.shareImg)?.updateTextContent(findViewById<EditText>(R.id.et_share_text).text.toString())
        }
        findViewById<ProductShareImgView>(R.id.shareImg)?.updateImg(url)
        findViewById<ProductShareImgView>(R.id.shareImg).setVisible()
    }

    /**
     * Works by showing the preview for this URL, taking a screenshot of layout_share, hiding the
     * view again, and passing the saved path to next. download skips an empty path.
     */
    private fun getShareImgAndSavePath(shareIconUrl: String, next: (shareImgPath: String) -> Unit) {
        toast("合成图片中~~")
        showShareImg(shareIconUrl)
        // Wait for the share view to be laid out before taking the screenshot
        post(500) {
            val layout_share = findViewById<ProductShareImgView>(R.id.shareImg)?.findViewById<ConstraintLayout>(R.id.layout_share)
            val imgPath = BitmapSaver.save(this, layout_share?.shot())
            findViewById<ProductShareImgView>(R.id.shareImg)?.setGone()
            next.invoke(imgPath)
        }
    }

    /**
     * Any EventMessage, whatever it contains, triggers a fetch by the intent's ProductID.
     */
    fun onEventMainThread(messageEvent: EventMessage?) {
        getProductInfoByID()
    }

    /**
     * 拉起其他应用的主页
     *
     * @param pkg
     * 应用包名
     */
    fun launcherApp(pkg: String): Boolean {
        // Returns false without starting anything when no launch intent exists for the package.
        val intent: Intent = FentuApplication.instance.packageManager.getLaunchIntentForPackage(pkg) ?: return false
        FentuApplication.instance.startActivity(intent)
        return true
    }

    override fun onBackPressed() {
        // While the preview is visible, the first Back press only hides it.
        if (findViewById<ProductShareImgView>(R.id.shareImg).visibility == View.VISIBLE) findViewById<ProductShareImgView>(R.id.shareImg).setGone()
        else super.onBackPressed()
    }

    companion object {
        /**
         * Values for shareType, compared with the preview view's type through showShareImg.
         */
        const val SHARE_PRODUCT = 0
        const val SHARE_APP = 1

        /**
         * Opens the screen by ID; onCreate then fetches the product because no data extra is
         * present.
         */
        fun shareByID(context: Context, productId: String) {
            val intent = Intent(context, ProductShareActivity::class.java)
            intent.putExtra("ProductID", productId)
            context.startActivity(intent)
        }

        /**
         * Passes the product as a Serializable extra, which onCreate reads back with
         * getSerializableExtra.
         */
        fun toShare(context: Context, entity: Product) {
            val intent = Intent(context, ProductShareActivity::class.java).apply {
                putExtra("data", entity)
            }
            context.startActivity(intent)
        }
    }
}
