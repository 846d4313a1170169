/*
 * Shows one material category as either a web page or a paged, pull-to-refresh list of share
 * materials, and drives copying, image saving and WeChat sharing for each item. For non-h5 tabs,
 * onViewCreated builds the skeleton and calls refreshData, which resets pageIndex to 1 and calls
 * getData; scrolling to the end bumps pageIndex and calls getData again, which appends. Item
 * buttons go through shareMaterial or showMaterialShareDialog into toShare and download, which
 * fill the shared mImgFiles list before shareToWechat sends it. The isFriends flag, set by the
 * share dialogs, picks between the friend and timeline paths at the moment of sharing.
 */
package com.seltanor.guadou.activity.home

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seltanor.common.tools.UIUtil
import com.seltanor.fentu.PlatformFlag
import com.seltanor.fentu.R
import com.seltanor.fentu.wxapi.WXHelper
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseFragment
import com.seltanor.guadou.adapter.BaseRecyclerViewAdapter
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.dialog.MaterialShareDialog
import com.seltanor.guadou.dialog.ShareDialog
import com.seltanor.guadou.dialog.ShareTimeLineDialog
import com.seltanor.guadou.dialog.WaitingDialog
import com.seltanor.guadou.entity.Material
import com.seltanor.guadou.entity.MaterialCategory
import com.seltanor.guadou.helper.ImageDownloadAndSaveHelper
import com.seltanor.guadou.util.DateUtils
import com.seltanor.guadou.util.ShareUtil
import com.seltanor.guadou.util.addLoggedInOnClickListener
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.getBmpWithUrl
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.loadImageWithCrossFadeAnim
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.toast
import com.seltanor.guadou.view.HomeRefreshHeadLayout
import com.seltanor.guadou.view.LoadMoreRecycleView
import com.seltanor.guadou.view.skeleton.Skeleton
import com.seltanor.guadou.view.skeleton.SkeletonScreen
import com.seldalor.activity.ToastHelper
import com.seldalor.activity.UiHelper
import com.seldalor.browser.webcore.BrowserContainer

import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import kotlinx.android.synthetic.main.fragment_material_content.*
import kotlinx.android.synthetic.main.fragment_material_content.view.*
import kotlinx.android.synthetic.main.item_material2.view.*
import kotlinx.android.synthetic.main.item_material_image.view.*
import kotlinx.android.synthetic.main.item_material_product.view.*
import com.seldalor.browser.ComWebViewActivity

class MaterialContentFragment : BaseFragment() {
    /**
     * Set only for h5 tabs; refreshData reloads this container instead of requesting list data.
     */
    var web: BrowserContainer? = null
    private var pullRefreshView: HomeRefreshHeadLayout? = null
    /**
     * True when the user picked a WeChat friend and false for the timeline; shareToWechat and
     * MaterialShareDialog read whatever value the last share dialog left here.
     */
    var isFriends: Boolean = false
    /**
     * The last image-saving task posted to the application's sub handler, kept so a new download
     * can remove it from the handler before it runs.
     */
    private var mImgSaveRunnable: ImageDownloadAndSaveHelper? = null

    private fun backTop() {
        rv_material.scrollToPosition(0)
    }

    /**
     * Created with the fragment, so it outlives the view; the skeleton in onViewCreated wraps this
     * same instance as its real adapter.
     */
    private val materialAdapter = MaterialAdapter()
    lateinit var materialSkeleton: SkeletonScreen
    /**
     * Page number of the next request, starting at 1; page 1 replaces the list and any later page
     * is appended to it.
     */
    private var pageIndex = 1
    /**
     * Written by the pull layout's canPull callback and read by checkCanDoRefresh, so pulling only
     * starts a refresh while the layout reports it may pull.
     */
    var canDoRefresh = true

    /**
     * Replaced in onCreateView by the "cate" argument; tab_type "h5" chooses the web view, and
     * tab_id picks the list data.
     */
    private var cate: MaterialCategory = MaterialCategory()

    /**
     * Fills a "product" item: it shows the share areas only when no product is invalid, inflates
     * one row per product into ll_products, and wires the item's save, copy, link and share
     * buttons. The two flags are built first so every row's click handler sees the same verdict:
     * isAllInvalid turns true as soon as any product has is_valid false, and hasTaobaoProduct as
     * soon as any product reports isTaobao.
     */
    private fun initProductView(itemContainer: View, item: Material, position: Int) {

        var hasTaobaoProduct = false
        var isAllInvalid = false
        item.products.forEach { product ->
            hasTaobaoProduct = hasTaobaoProduct || product.isTaobao()
            isAllInvalid = isAllInvalid || !product.is_valid
        }
        itemContainer.tv_share.setVisible(!isAllInvalid)
        itemContainer.cl_share_content.setVisible(!isAllInvalid)


        // Rows are removed first because a recycled item view still holds the rows of the item it
        // showed before.
        itemContainer.ll_products.removeAllViews()
        item.products.forEach { product ->
            val v = LayoutInflater.from(itemContainer.context).inflate(
                R.layout.item_material_product,
                itemContainer.ll_products,
                false
            )

            // The tag becomes the title of the web page opened on click, for example "立即购买-id-42"
            // followed by the product title.
            v.tag = "立即购买-id-${product.product_id}" + product.product_title
            v.imgProMask.setVisible(!product.is_valid)
            v.productLine.setVisible()
            v.productLine.addOnClickListener( { view: View ->
                val willJump: Boolean = when {
                    isAllInvalid -> {
                        toast("该内容中！商品已下架或已经过期！")
                        false
                    }
                    hasTaobaoProduct -> {
                        toast("该内容中！有不来买渠道的商品！")
                        false
                    }
                    else -> true
                }

                if (willJump) {
                    // Uses the row's tag as the page title, falling back to "立即购买" when the tag is
                    // null or empty.
                    val name =
                        if (view.getTag() == null || TextUtils.isEmpty(view.getTag().toString())) {
                            "立即购买"
                        } else {
                            view.getTag().toString()
                        }
                    ComWebViewActivity.startWithTitle(view.context, product.product_link, name)
                }
            })
            val img = v.imgProduct
            img.setScaleType(ImageView.ScaleType.CENTER_CROP)
            // The default picture shows until getBmpWithUrl hands back a bitmap, so a row reused
            // from earlier never shows a stale image meanwhile.
            v.imgProduct.setImageResource(R.drawable.ic_product_default)

            if (product.product_main_picture.isNullOrEmpty()){
                v.imgProduct.setImageResource(R.drawable.ic_product_default)
            } else {
                getBmpWithUrl(v.context, product.product_main_picture) { bitmap ->
                    v.imgProduct.setImageBitmap(bitmap)
                }
            }
            // The platform badge is hidden when there is no platform title; otherwise its text
            // colour and background come from PlatformFlag by platform_name.
            if( product.platform_title.isNullOrEmpty()){
                v.tvPlatform.setGone()
            }else{
                v.tvPlatform.setVisible()
                v.tvPlatform.setTextColor(v.context.resources.getColor(PlatformFlag.getPlatformTextColor(product.platform_name)))
                v.tvPlatform.setBackgroundResource(PlatformFlag.getPlatformBgColor(product.platform_name))
                v.tvPlatform.text = product.platform_title
            }

            v.title_tv.text = product.product_title
            // Both price lines go through getSpanPrice, so the amount is red and enlarged while
            // the label below stays grey.
            v.vtAfterPrice.text = getSpanPrice(product.getFinalPrice(),"券后价")
            v.tvSelfCommission.text = getSpanPrice(product.getSelfCommission(),"预估收益")

            itemContainer.ll_products.addView(v)
        }

        // Saving only downloads the item's images (isDownload true) and does not go on to share
        // them.
        itemContainer.tv_save_material.addLoggedInOnClickListener {
            toShare(item, true)
        }

        itemContainer.tv_save_show.addLoggedInOnClickListener{
            UiHelper.copyToClipboard(activity!!, item.material_text)
            toast("文案复制成功！")
        }

        itemContainer.tv_save_link.addLoggedInOnClickListener {
            shareMaterial(item)
        }

        itemContainer.tv_share.addLoggedInOnClickListener {
            showMaterialShareDialog(item)
        }


    }

    /**
     * Binds one material per row by material_type: "raw" and "product" show the publisher, text
     * and image grid, and any other type shows an article card. Footer rows are skipped because
     * they carry an empty Material.
     */
    inner class MaterialAdapter : BaseRecyclerViewAdapter<Material>(R.layout.item_material2) {
        override fun bindItemView(itemView: View, position: Int, item: Material) {
            if (getItemViewType(position) == TYPE_FOOT) return
            when (item.material_type) {
                "raw", "product" -> {
                    when (item.material_type) {
                        "raw" -> {
                            itemView.item_article.setGone()
                            itemView.cl_content.setVisible()
                            itemView.cl_share_content.setGone()
                            itemView.ll_products.setGone()
                            itemView.tv_share.setVisible()
                            // A raw item's share button opens the friend/timeline choice; product
                            // items get their share button wired inside initProductView instead.
                            itemView.tv_share.addLoggedInOnClickListener {
                                shareMaterial(item)
                            }
                        }
                        "product" -> {
                            itemView.item_article.setGone()
                            itemView.cl_content.setVisible()
                            itemView.ll_products.setVisible()
                            initProductView(itemView, item, position)
                        }
                    }

                    itemView.iv_user_icon.loadImageWithCrossFadeAnim(item.publisher_avatar)
                    itemView.tv_user_name.text = item.publisher_nickname
                    itemView.tv_content.text = item.material_text
                    itemView.tv_time.text = DateUtils.getLongTime(item.create_time)
                    itemView.tv_share.text = "分享" + item.material_share_count
                    //分享内容
                    //长按内容item
                    itemView.tv_content.setOnLongClickListener {
                        UiHelper.copyToClipboard(activity!!, item.material_text)
                        toast("文案复制成功！")
                        true
                    }


                    // Keeps at most the first nine media URLs.
                    val imgList = arrayListOf<String>()
                    item.material_media.filterIndexed { index, _ ->
                        index < 9
                    }.forEach { imgUrl ->
                        imgList.add(imgUrl)
                    }
                    // Counts of 0, 1, 2 or 4 images use a two-column grid with 80dp of right
                    // padding, so four images form a 2x2 block; 3 and 5 to 9 images use a
                    // full-width three-column grid.
                    if (imgList.size <= 4 && imgList.size != 3) {
                        itemView.flex_image.setPadding(0, 0, UIUtil.dip2px(itemView.context, 80.0), 0)
                        // Only decides whether the image is shown as a big image (col 1 for a
                        // single picture); the grid itself keeps two spans.
                        val col = if (imgList.size == 1) 1 else 2
                        itemView.flex_image.layoutManager = GridLayoutManager(itemView.context, 2)

                        itemView.flex_image.adapter = MaterialImageAdapter().apply {
                            this.col = col
                            itemList = imgList
                        }

                    } else {
                        itemView.flex_image.setPadding(0, 0, 0, 0)
                        itemView.flex_image.layoutManager = GridLayoutManager(itemView.context, 3)

                        itemView.flex_image.adapter = MaterialImageAdapter().apply {
                            this.col = 3
                            itemList = imgList
                        }
                    }
                }
                else -> {
                    // Any type other than "raw" or "product" is shown as an article card, and
                    // tapping the card opens the share choice.
                    itemView.item_article.setVisible()
                    itemView.cl_content.setGone()


                    itemView.item_article.apply {
                        tv_click_count.setGone()
                        background = null
                        tv_article_title.text = item.article_title
                        tv_share_count.text = item.material_share_count
                        iv_article.loadImage(item.article_cover)
                        tv_time.text = DateUtils.getLongTime(item.create_time)

                        addLoggedInOnClickListener {
                            shareMaterial(item)
                        }
                    } //文章
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_material_content, container, false)
        // The cast requires a MaterialCategory under "cate" in the arguments.
        cate = arguments?.get("cate") as MaterialCategory
        //初始化下拉刷新
        pullRefreshView = v.srl
        v.srl.setAnimTint(Color.parseColor("#fe2f5b"))
        // A pull starts only while canDoRefresh is true and re-runs refreshData; the header
        // animation is ended later by stopRefresh.
        v.srl.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                return canDoRefresh
            }

            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                refreshData()
            }
        })
        v.srl.canPull {
            canDoRefresh = it
        }

        if ("h5" == cate.tab_type) {
            web = v.web_view.apply {
                setVisible()
                loadUrl(cate.tab_target)
                // Any scroll of the web content hides the back-to-top button, since that button
                // only scrolls the list.
                setBrowerCoreScrollListener { _, _, _, _ ->
                    v.iv_back_top.setGone()
                }
            }

        } else {
            v.iv_back_top.addOnClickListener { backTop() }
            v.rv_material.apply {
                adapter = materialAdapter
                layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.VERTICAL }
                // Each load-more call advances pageIndex before getData, so the request asks for
                // the next page.
                onLoadMoreListener = object : LoadMoreRecycleView.OnLoadMoreListener {
                    override fun onLoadMore() {
                        ++this@MaterialContentFragment.pageIndex
                        getData()
                    }
                }
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // The back-to-top button shows once the list has scrolled further than its
                        // own height, for example past 1200px in a 1200px-tall list.
                        v.iv_back_top.setVisible(recyclerView.computeVerticalScrollOffset() > recyclerView.height)
                    }
                })
            }

        }

        return v
    }

    /**
     * Closes the share and waiting dialogs when the fragment pauses. When no dialog has the tag
     * "materialShareDialog", the lookup throws and the catch ignores it, so the waiting dialog is
     * still closed.
     */
    override fun onPause() {
        super.onPause()
        try {
            if (childFragmentManager.findFragmentByTag("materialShareDialog")!!.isVisible) {
                (childFragmentManager.findFragmentByTag("materialShareDialog") as DialogFragment).dismiss()
            }
        } catch (e: Exception) {

        }
        try {
            waitingDialog.dismiss()
        }catch (e: Exception) {

        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pageIndex = 1

        // Shows two placeholder rows in the list until the first page arrives; getData hides them.
        materialSkeleton = Skeleton.build(rv_material).apply {
            realAdapter = materialAdapter
            skeletonLayout = R.layout.item_skeleton_material
            itemCount = 2
        }

        refreshData()
    }


    /**
     * Reloads the tab from the start: h5 tabs reload the page and end the refresh at once, while
     * list tabs go back to page 1. The skeleton is shown only when no pull refresh is running, so
     * a pull shows just its header animation.
     */
    fun refreshData(){
        if (this@MaterialContentFragment.pullRefreshView?.isRefreshing == false) {
            materialSkeleton.show()
        }
        if ("h5" == cate.tab_type) {
            web?.loadUrl(cate.tab_target)
            stopRefresh()
        } else {
            pageIndex = 1
            getData()
        }
    }

    /**
     * Requests pageIndex for this category: on success page 1 replaces the items and hides the
     * skeleton, and later pages are appended. If fewer items than e.total are loaded, the list is
     * flagged to load more; otherwise an empty Material is added as the footer. The two other
     * callbacks both end the pull animation through stopRefresh.
     */
    private fun getData() {
        request(FentuApplication.retrofit.getMaterialContent(cate.tab_id, pageIndex),
                {
                    if (pageIndex == 1) {
                        if (pullRefreshView?.isRefreshing == false) {
                            materialSkeleton.hide()
                        }
                        materialAdapter.itemList = it.d!!
                    } else {
                        materialAdapter.addDate(it.d!! as ArrayList<Material>)
                    }
                    if (materialAdapter.getItemCount() < it.e!!.total) {
                        rv_material.needMore = true
                    } else {
                        materialAdapter.addFoot(Material())
                    }
                },
                { stopRefresh() }, { stopRefresh() }

        )
    }


    /**
     * Asks friend or timeline, records the choice in isFriends, then copies the text and downloads
     * the images through toShare before sharing.
     */
    private fun shareMaterial(item: Material) {
        ShareDialog().apply {
            onWechat = {
                isFriends = true
                toShare(item)
            }
            onTimeLine = {
                isFriends = false
                toShare(item)
            }
        }.show(childFragmentManager, "shareDialog")
    }

    /**
     * Timeline shares first show a dialog whose button dismisses it and then sends mImgFiles;
     * friend shares send the images right away.
     */
    private fun shareToWechat(text: String) {
        if (!isFriends) {
            ShareTimeLineDialog().apply {
                onOpenWechat = {
                    dismiss()
                    ShareUtil.shareImagesToWeiXin(this@MaterialContentFragment.context, mImgFiles, text, isFriends)
                }
            }.show(childFragmentManager, "shareToTimeline")
            return
        }

        ShareUtil.shareImagesToWeiXin(context, mImgFiles, text, isFriends)
    }

    /**
     * Empties mImgFiles before the dialog collects files, then replaces the list with the dialog's
     * result and shares it with the item text under the current isFriends.
     */
    private fun showMaterialShareDialog(item: Material) {
        mImgFiles.clear()
        MaterialShareDialog(item, isFriends, {
            mImgFiles = it
            shareToWechat(item.material_text)
        }).show(childFragmentManager, "materialShareDialog")
    }

    /**
     * Does nothing unless the fragment is resumed; otherwise it plays the header's finish
     * animation only if a refresh is running.
     */
    fun stopRefresh() {
        if (!isResumed) {
            return
        }
        if (this@MaterialContentFragment.pullRefreshView != null && this@MaterialContentFragment.pullRefreshView!!.isRefreshing) {
            this@MaterialContentFragment.pullRefreshView!!.startCompleteAnim()
        }
    }

    /**
     * Builds "¥price" and the label on two lines. Everything before the label, newline included,
     * is red and 1.33 times larger, and the label is grey; for price "12.5" and label "券后价" the
     * string has 9 characters, the first 6 styled red.
     */
    private fun getSpanPrice(price: String, tag: String): SpannableString {
        val tmp = SpannableString("¥$price\n$tag")
        tmp.setSpan(ForegroundColorSpan(Color.parseColor("#FE2F5B")), 0, tmp.length - tag.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tmp.setSpan(RelativeSizeSpan(1.33f), 0, tmp.length - tag.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tmp.setSpan(ForegroundColorSpan(Color.parseColor("#595959")), tmp.length - tag.length, tmp.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return tmp
    }

    /**
     * Always copies the material text first, and stops with a prompt when the item has no images.
     * With isDownload true it only saves the images; otherwise it goes on to the WeChat check and
     * the share.
     */
    private fun toShare(item: Material, isDownload: Boolean = false) {
        UiHelper.copyToClipboard(context, item.material_text)
        val imgUrls = mutableListOf<String>().apply {
            addAll(item.material_media)
        }
        if (imgUrls.isEmpty()) {
            ToastHelper.showToast("请选择图片")
            return//没有图片不分享.......需要图片...很重要的图片!
        }
        if (isDownload) {
            download(context!!, imgUrls) {}
        } else {
            toShare(context!!, imgUrls, item.material_text)
        }
    }

    private fun toShare(context: Context, imgUrls: List<String>, text: String) {
        // Sharing needs WeChat installed; without it the user is prompted and nothing is
        // downloaded.
        if (!WXHelper.instance!!.isWxInstalled()) {
            ToastHelper.showToast("您还未安装微信，请先安装微信并登录")
            return
        }
        download(context, imgUrls) {
            shareToWechat(text)
        }
    }

    /**
     * Replaced by a new dialog on every download, so dismiss calls act on the dialog from the
     * latest download.
     */
    var waitingDialog = WaitingDialog("")
    /**
     * Saves the images on the application's sub handler and runs next only when at least one file
     * was saved. It returns silently when storage permission is missing or the list is empty,
     * after first clearing mImgFiles and removing any task posted earlier.
     */
    fun download(context: Context, list: List<String>, next: () -> Unit) {
        if (!UiHelper.checkStoragePermission(context)) return
        clearImgFiles()
        if (mImgSaveRunnable != null) {
            FentuApplication.getInstance().subHandler!!.removeCallbacks(mImgSaveRunnable)
            mImgSaveRunnable = null
        }
        if (list.isNotEmpty()) {
            waitingDialog = WaitingDialog("正在保存图片~~")
            waitingDialog.show(childFragmentManager, "waiting")
            val saveImageCallback = object : ImageDownloadAndSaveHelper.SaveImageCallback {
                override fun updateProgress(position: Int) {

                }

                // The saved paths are appended to the shared mImgFiles, which shareToWechat then
                // reads in next().
                override fun onFinish(imgFiles: List<String>) {
                    if (!imgFiles.isEmpty())
                        mImgFiles.addAll(imgFiles)

                    if (mImgFiles.size > 0) {
                        next()
                    }

                    waitingDialog.dismiss()
                }

                override fun onError() {
                    toast("图片下载失败")
                    waitingDialog.dismiss()
                }
            }
            mImgSaveRunnable = ImageDownloadAndSaveHelper(context, list, saveImageCallback)
            FentuApplication.getInstance().subHandler!!.post(mImgSaveRunnable)
        }
    }

    /**
     * Local paths of the last saved images, filled by download or MaterialShareDialog and sent to
     * WeChat by shareToWechat.
     */
    var mImgFiles = arrayListOf<String>()
    private fun clearImgFiles() {
        if (mImgFiles.size > 0) {
            mImgFiles.clear()
        }
    }


    /**
     * Shows one media URL per cell; col is set by the binding code, and a value of 1 marks the
     * image as big.
     */
    inner class MaterialImageAdapter : BaseRecyclerViewAdapter<String>(R.layout.item_material_image) {

        var col = 2
        override fun bindItemView(itemView: View, position: Int, item: String) {
            itemView.iv_image.isBigImg = col == 1
            itemView.iv_image.loadImageWithCrossFadeAnim(item)
            itemView.iv_image.addOnClickListener { }


        }
    }
}
