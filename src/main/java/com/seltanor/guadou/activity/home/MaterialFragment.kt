/*
 * Shows a paged list of shared materials under a collapsing app bar, with an ad strip above it,
 * pull-to-refresh, load-more and a back-to-top button. refreshData resets to page one and reloads
 * both the materials and the ads. Load-more raises pageIndex and calls getData. getData either
 * replaces or extends the adapter's list, depending on pageIndex. The share and save buttons in
 * each row go through download, which fills mImgFiles on a background handler before calling a
 * follow-up step. shareToWechat reads that shared list, so each share flow must let download
 * finish first.
 */
package com.seltanor.guadou.activity.home

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seltanor.common.tools.UIUtil
import com.seltanor.fentu.PlatformFlag
import com.seltanor.fentu.R
import com.seltanor.fentu.alibc.TaobaoAuth
import com.seltanor.fentu.wxapi.WXHelper
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseFragment
import com.seltanor.guadou.activity.product.ProductDetailActivity
import com.seltanor.guadou.adapter.BaseRecyclerViewAdapter
import com.seltanor.guadou.analysis.onAnalysisEvent
import com.seltanor.guadou.comm.bean.SeltanorIngoreE
import com.seltanor.guadou.comm.bean.SeltanorList
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.dialog.MaterialShareDialog
import com.seltanor.guadou.dialog.ShareDialog
import com.seltanor.guadou.dialog.ShareTimeLineDialog
import com.seltanor.guadou.dialog.WaitingDialog
import com.seltanor.guadou.entity.Extra
import com.seltanor.guadou.entity.Material
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.helper.ImageDownloadAndSaveHelper
import com.seltanor.guadou.product.ProductControlFactory
import com.seltanor.guadou.util.DateUtils
import com.seltanor.guadou.util.LogUtils
import com.seltanor.guadou.util.ShareUtil
import com.seltanor.guadou.util.StatusUtil
import com.seltanor.guadou.util.addLoggedInOnClickListener
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.getBmpWithUrl
import com.seltanor.guadou.util.loadImageWithCrossFadeAnim
import com.seltanor.guadou.util.scaledBitmapByWidth
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.toast
import com.seltanor.guadou.view.HomeRefreshHeadLayout
import com.seltanor.guadou.view.LoadMoreRecycleView
import com.seltanor.guadou.view.skeleton.Skeleton
import com.seltanor.guadou.view.skeleton.SkeletonScreen
import com.google.android.material.appbar.AppBarLayout
import com.seldalor.activity.AdSupporter
import com.seldalor.activity.AdRecyclerAdapter
import `in`.srain.cube.views.ptr.PtrHandler
import com.seldalor.activity.ToastHelper
import com.seldalor.activity.UiHelper
import com.seldalor.base.view.ImagePopWindow

import `in`.srain.cube.views.ptr.PtrFrameLayout

import java.util.ArrayList

import kotlin.math.abs

import kotlinx.android.synthetic.main.fragment_material.*
import kotlinx.android.synthetic.main.fragment_material.view.*
import kotlinx.android.synthetic.main.item_material.view.*
import kotlinx.android.synthetic.main.item_material_image.view.*

class MaterialFragment : BaseFragment() {


    // Placeholder rows shown over rv_material while page one loads. It is lateinit and assigned in
    // onViewCreated, so getData and refreshData must not run before that.
    private lateinit var materialSkeleton: SkeletonScreen

    // Picks the share target: true from the direct-chat option, false from the timeline option. It
    // is read later by shareToWechat and passed into MaterialShareDialog.
    var isFriends = false
    private var pullRefreshView: HomeRefreshHeadLayout? = null
    // Page requested by getData. It is reset to 1 by refreshData and onViewCreated, and raised by
    // one before each load-more.
    private var pageIndex = 1
    // 默认 true
    private var canDoRefresh = true
    // Starts at -1 so the first app bar offset differs from it and is handled. A first offset of
    // exactly -1 would be skipped.
    private var lastOffset = -1
    // Replaced by a new instance each time a wait is shown. This initial one is never shown, which
    // is why onPause wraps its dismiss in a try.
    private var waitingDialog = WaitingDialog("")

    private val materialAdapter = MaterialAdapter()
    private var adsAdapter: AdRecyclerAdapter? = null
    private var adSupporter: AdSupporter? = null
    // The save task last posted to subHandler, kept so a newer download can remove it from the
    // queue.
    private var mImgSaveRunnable: ImageDownloadAndSaveHelper? = null
    // File paths saved by the latest successful download. The list is cleared at the start of each
    // download, and shareToWechat shares from it.
    var mImgFiles = arrayListOf<String>()

    private fun clearImgFiles() {
        if (mImgFiles.size > 0)
            mImgFiles.clear()
    }

    // Returns without doing anything, and without calling next, when storage permission is missing
    // or imgUrls is empty. Otherwise it shows a wait dialog and queues an
    // ImageDownloadAndSaveHelper on subHandler.
    private fun download(context: Context, imgUrls: List<String>, next: () -> Unit) {
        if (!UiHelper.checkStoragePermission(context)) {
            return
        }
        clearImgFiles()
        // Drops a save task that is still queued, so an earlier request cannot add its files after
        // the list was cleared.
        mImgSaveRunnable?.let {
            FentuApplication.instance.subHandler!!.removeCallbacks(it)
            mImgSaveRunnable = null
        }
        if (imgUrls.size > 0) {
            waitingDialog = WaitingDialog("正在保存图片~~")
            waitingDialog.show(childFragmentManager, "waiting")

            mImgSaveRunnable = ImageDownloadAndSaveHelper(
                context, imgUrls,
                object : ImageDownloadAndSaveHelper.SaveImageCallback {
                    override fun updateProgress(position: Int) {
                    }

                    // next runs only when at least one file was saved. If every image fails, the
                    // dialog just closes with no toast.
                    override fun onFinish(imgFiles: MutableList<String>) {
                        if (imgFiles.isNotEmpty()) {
                            mImgFiles.addAll(imgFiles)
                        }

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
            )
            FentuApplication.instance.subHandler!!.post(mImgSaveRunnable)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_material, container, false)
        adsAdapter = AdRecyclerAdapter(root.context)
        adSupporter = AdSupporter(activity, adsAdapter, true, "fentu-material")
        // The ad list scrolls with the page, not on its own, because nested scrolling is off.
        root.rv_ad.layoutManager = LinearLayoutManager(root.context)
        root.rv_ad.adapter = adsAdapter
        root.rv_ad.isNestedScrollingEnabled = false
        // Sizes the placeholder view to the status bar height so the content starts below the
        // status bar.
        root.fake_status_bar.let {
            val layoutParams = it.layoutParams
            layoutParams.height = StatusUtil.getStatusBarHeight(root.context!!)
            it.layoutParams = layoutParams
        }

        root.rv_material.adapter = materialAdapter
        root.rv_material.layoutManager = LinearLayoutManager(root.context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        // The page number is raised before the request, so getData appends that next page.
        root.rv_material.onLoadMoreListener = object : LoadMoreRecycleView.OnLoadMoreListener {
            override fun onLoadMore() {
                pageIndex++
                getData()
            }
        }
        pullRefreshView = root.srl
        root.srl.setAnimTint(Color.parseColor("#fe2f5b"))
        // A pull starts only while canDoRefresh is true. A completed pull reloads from page one.
        root.srl.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(
                frame: PtrFrameLayout?,
                content: View?,
                header: View?
            ): Boolean {
                return canDoRefresh
            }

            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                refreshData()
            }
        })

        root.srl.canPull {
            this.canDoRefresh = it
        }
        root.iv_back_top.addOnClickListener {
            backTop()
        }
        setupScrollView(root.app_bar)
        return root
    }

    // Closes the share dialog and the wait dialog when the fragment pauses. Any exception from a
    // dialog that is not showing is ignored.
    override fun onPause() {
        super.onPause()
        try {
            val materialShareDialog =
                childFragmentManager.findFragmentByTag("materialShareDialog")
            if (materialShareDialog != null && materialShareDialog.isVisible) {
                (childFragmentManager.findFragmentByTag("materialShareDialog") as DialogFragment).dismiss()
            }
        } catch (e: Exception) {
        }
        try {
            waitingDialog.dismiss()
        } catch (e: Exception) {
        }

    }

    // Builds the skeleton with two placeholder rows before the first load. refreshData needs the
    // view here because getAd calls requireView.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pageIndex = 1
        materialSkeleton = Skeleton.build(requireView().rv_material).apply {
            realAdapter = materialAdapter
            skeletonLayout = R.layout.item_skeleton_material
            itemCount = 2
        }
        refreshData()
    }

    // Page one replaces the list, and any later page is appended. For example, with total 25 and
    // 10 items after page one, 10 < 25 sets needMore so the list asks for more. Once the count
    // reaches 25, an empty Material is added as a footer instead.
    private fun getData() {
        request(
            FentuApplication.retrofit.getHomeMaterial(pageIndex),
            { list: SeltanorList<Material, Extra> ->
                if (pageIndex == 1) {
                    // The skeleton is hidden only when it was shown, which refreshData does only
                    // outside a pull-refresh.
                    if (pullRefreshView?.isRefreshing == false) {
                        materialSkeleton.hide()
                    }
                    materialAdapter.itemList = list.d!!
                } else {
                    materialAdapter.addDate(list.d!! as ArrayList<Material>)
                }
                if (materialAdapter.itemCount < list.e!!.total) {
                    rv_material.needMore = true
                } else
                    materialAdapter.addFoot(Material())
            },
            {
                // The second and third callbacks both stop the pull animation. The third also
                // switches the skeleton to an error view whose retry reloads page one.
                stopRefresh()
            },
            {
                stopRefresh()
                materialSkeleton.showErr {
                    refreshData()
                }
            }
        )
    }


    // The skeleton is skipped during a pull so the refresh header alone shows progress. The ad
    // request is sent alongside the first page.
    fun refreshData() {
        if (pullRefreshView?.isRefreshing == false) {
            materialSkeleton.show()
        }
        pageIndex = 1
        getData()
        getAd()
    }

    // The ad list is shown only after items arrive and hidden by the third callback. Until one of
    // them runs, it keeps its layout visibility.
    private fun getAd() {
        val adView = requireView().findViewById<RecyclerView>(R.id.rv_ad)
        request(
            FentuApplication.retrofit.getAdData("fentu-material"),
            {
                adSupporter?.setItems(it.d!!)
                adView.setVisible(true)
            },
            {
            },
            {
                adView.setGone()
            },
            false
        )
    }

    // Scrolls the list to the top and also resets the app bar behavior offset to 0. Scrolling
    // alone would leave the header collapsed.
    private fun backTop() {
        requireView().rv_material.scrollToPosition(0)
        val appBarLayout = requireView().app_bar
        val mBehavior = (appBarLayout.layoutParams as CoordinatorLayout.LayoutParams).behavior
        (mBehavior as? AppBarLayout.Behavior)?.topAndBottomOffset = 0
        requireView().app_bar.setExpanded(true, true)
    }

    private fun setupScrollView(appBarLayout: AppBarLayout) {
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, _ ->
            checkState(appBarLayout)
        })
    }

    // Does nothing when the fragment is not resumed or no pull is running. Otherwise it plays the
    // header's complete animation.
    fun stopRefresh() {
        if (!isResumed) {
            return
        }
        pullRefreshView?.run {
            if (isRefreshing) {
                startCompleteAnim()
            }
        }
    }

    // Offset 0 means fully expanded, so only then (offset > -1) may a pull start. The back-top
    // button shows when the header is fully collapsed. For example, with a scroll range of 300 and
    // an offset of -300, the absolute values match and the button appears; at -120 it is hidden.
    private fun checkState(appBarLayout: AppBarLayout) {
        val mBehavior = (appBarLayout.layoutParams as CoordinatorLayout.LayoutParams).behavior
        if (mBehavior is AppBarLayout.Behavior) {
            if (this.lastOffset != mBehavior.topAndBottomOffset) {
                this.lastOffset = mBehavior.topAndBottomOffset
                canDoRefresh =
                    mBehavior.topAndBottomOffset > -1
                if (abs(appBarLayout.totalScrollRange) == abs(mBehavior.topAndBottomOffset)) {
                    val backTop = requireView().iv_back_top
                    backTop.setVisible()
                } else {
                    val backTop = requireView().iv_back_top
                    backTop.setGone()
                }
            }
        }
    }

    // Binds one material row. Material types other than "1" show only text, images and a share
    // button. Type "1" adds a product card with save, copy and share actions.
    inner class MaterialAdapter : BaseRecyclerViewAdapter<Material>(R.layout.item_material) {

        override fun bindItemView(itemView: View, position: Int, item: Material) {
            // The footer row appended by getData has no data to bind, so it is skipped.
            if (getItemViewType(position) == TYPE_FOOT) {
                return
            }
            //处理公共部分
            itemView.iv_user_icon.loadImageWithCrossFadeAnim(item.publisher_avatar)
            itemView.tv_user_name.text = item.publisher_nickname
            itemView.tv_content.text = item.material_content
            itemView.tv_time.text = DateUtils.getLongTime(item.create_time)
            itemView.tv_share.text = "分享" + item.material_share_count
            // Returning false leaves the long press unconsumed after the text is copied.
            itemView.tv_content.setOnLongClickListener { view ->
                UiHelper.copyToClipboard(itemView.context, item.material_content)
                toast("文案复制成功！")
                view.onAnalysisEvent()
                false
            }

            if (item.material_type != "1") {//产品晒单
                itemView.cl_share_content.setGone()
                itemView.productLine.setGone()
                itemView.tv_share.setVisible()
                // The share count is reported and the dialog opens at once. The count shown goes
                // up by one only when the report succeeds.
                itemView.tv_share.addLoggedInOnClickListener {
                    request(
                        FentuApplication.retrofit.sharedAnalysis(item.material_id),
                        { ignoreE: SeltanorIngoreE<Any> ->
                            item.material_share_count =
                                (item.material_share_count.toInt() + 1).toString()
                            notifyItemChanged(position)
                        }
                    )
                    shareMaterial(item)
                }

            } else {//产品分享
                // For invalid products the share button and share panel are hidden and a mask
                // covers the picture.
                itemView.tv_share.setVisible(item.is_valid)
                itemView.imgProMask.setVisible(!item.is_valid)
                itemView.cl_share_content.setVisible(item.is_valid)
                itemView.productLine.setVisible()

                itemView.productLine.addOnClickListener {
                    if (item.is_valid) {
                        ProductDetailActivity.startAction(
                            itemView.context, item.material_data,
                            "粉吧"
                        )
                    }
                }

                // Saves every resource of the item, not just the nine shown in the grid.
                itemView.tv_save_material.addLoggedInOnClickListener {
                    download(itemView.context!!, item.material_resources) {
                        toast("图片保存成功")
                    }
                }
                itemView.tv_save_show.addLoggedInOnClickListener {
                    // Fetches the product detail and copies its share_content. The wait dialog
                    // closes on success or through the third callback.
                    val next = {
                        waitingDialog = WaitingDialog("")
                        waitingDialog.show(childFragmentManager, "waiting")
                        request(
                            FentuApplication.retrofit.getProductDetailById(item.material_data.product_id),
                            {
                                waitingDialog.dismiss()
                                UiHelper.copyToClipboard(itemView.context, it.d!!.share_content)
                                toast("文案复制成功！")
                            },
                            {
                            },
                            {
                                waitingDialog.dismiss()
                            }
                        )
                    }
                    // Items where isTaobao() is true need the user's taobao_authorization. Without
                    // it, the auth dialog opens instead of running next.
                    if (item.material_data.isTaobao()) {
                        if (getUserInfoSync().taobao_authorization)
                            next.invoke()
                        else
                            TaobaoAuth.showAuthDialog(activity!!)
                    } else
                        next.invoke()
                }
                itemView.tv_save_link.addLoggedInOnClickListener {
                    // Fetches the product detail and copies its link through the product control
                    // made for that detail.
                    val next = {
                        waitingDialog = WaitingDialog("")
                        waitingDialog.show(childFragmentManager, "waiting")
                        request(
                            FentuApplication.retrofit.getProductDetailById(item.material_data.product_id),
                            {
                                waitingDialog.dismiss()
                                ProductControlFactory.createProductControl(
                                    itemView.context,
                                    it.d!!
                                ).copyCpsLink()
                                toast("口令复制成功！")
                            },
                            {
                            },
                            {
                                waitingDialog.dismiss()
                            }
                        )
                    }
                    if (item.material_data.isTaobao()) {
                        if (getUserInfoSync().taobao_authorization)
                            next.invoke()
                        else
                            TaobaoAuth.showAuthDialog(activity!!)
                    } else
                        next.invoke()
                }
                if (!item.material_data.product_main_picture.isNullOrEmpty()) {
                    // The bitmap callback scales the image to a square 76dp wide. post applies it
                    // on the row's UI thread.
                    itemView.context.getBmpWithUrl(item.material_data.product_main_picture) {
                        val w = UIUtil.dip2px(itemView.context, 76.0);
                        LogUtils.d("material w :" + w)
                        itemView.post {
                            itemView.imgProduct.setImageBitmap(it.scaledBitmapByWidth(w, w))
                        }
                    }
                } else {
                    itemView.imgProduct.setImageResource(R.drawable.ic_product_default)
                }
                if (item.material_data.platform_title.isNullOrEmpty()) {
                    itemView.tvPlatform.setGone()
                } else {
                    itemView.tvPlatform.setVisible()
                    // Text and background colors both come from PlatformFlag, keyed by
                    // platform_name. The text shown comes from platform_title.
                    itemView.tvPlatform.setTextColor(
                        itemView.context.resources.getColor(
                            PlatformFlag.getPlatformTextColor(
                                item.material_data.platform_name
                            )
                        )
                    )
                    itemView.tvPlatform.setBackgroundResource(
                        PlatformFlag.getPlatformBgColor(
                            item.material_data.platform_name
                        )
                    )
                    itemView.tvPlatform.text = item.material_data.platform_title
                }
                itemView.title_tv.text = item.material_data.product_title
                itemView.vtAfterPrice.text = getSpanPrice(item.material_data.getProductAfterCoupon(), "券后价")
                itemView.tvSelfCommission.text = getSpanPrice(item.material_data.getSelfCommission(), "预估收益")

                // Applies the same authorization gate as the save buttons, then reports the share.
                // The share dialog opens only when storage permission is granted.
                itemView.tv_share.addLoggedInOnClickListener {
                    val next = {
                        request(
                            FentuApplication.retrofit.sharedAnalysis(item.material_id),
                            { ignoreE: SeltanorIngoreE<Any> ->
                                item.material_share_count =
                                    (item.material_share_count.toInt() + 1).toString()
                                notifyItemChanged(position)
                            }
                        )
                        if (UiHelper.checkStoragePermission(itemView.context)) {
                            val materialShareDialog = MaterialShareDialog(
                                item,
                                isFriends
                            ) {
                            }
                            materialShareDialog.show(
                                childFragmentManager,
                                "materialShareDialog"
                            )
                        } else {
                            toast("请打开存储权限")
                        }
                    }
                    if (item.material_data.isTaobao()) {
                        if (getUserInfoSync().taobao_authorization)
                            next.invoke()
                        else
                            TaobaoAuth.showAuthDialog(activity!!)
                    } else
                        next.invoke()
                }
            }
            // A three-column grid holding at most the first nine resources. A new adapter is made
            // on every bind.
            itemView.flex_image.layoutManager = GridLayoutManager(itemView.context, 3)
            val adapter = MaterialImageAdapter()
            val datas = arrayListOf<String>()
            item.material_resources.take(9).forEach {
                datas.add(it)
            }
            adapter.itemList = datas
            itemView.flex_image.adapter = adapter
        }

        /**
         * The price line and the tag are styled separately. For price "12.5" and a three-character
         * tag, the text "¥12.5\n" plus the tag has length 9. Characters 0 to 6 get the price color
         * and 1.33x size, and characters 6 to 9 get grey.
         */
        private fun getSpanPrice(price: String, tag: String): SpannableString {
            val productPriceAfterCoupon = SpannableString("\u00A5${price}\n${tag}")
            productPriceAfterCoupon.setSpan(
                ForegroundColorSpan(Color.parseColor("#FE2F5B")),
                0,
                productPriceAfterCoupon.length - tag.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            productPriceAfterCoupon.setSpan(
                RelativeSizeSpan(1.33f),
                0,
                productPriceAfterCoupon.length - tag.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            productPriceAfterCoupon.setSpan(
                ForegroundColorSpan(Color.parseColor("#595959")),
                productPriceAfterCoupon.length - tag.length,
                productPriceAfterCoupon.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            return productPriceAfterCoupon
        }
    }

    // Each option sets isFriends before sharing, so shareToWechat later picks the matching path.
    private fun shareMaterial(item: Material) {
        val shareDialog = ShareDialog()
        shareDialog.onWechat = {
            isFriends = true
            toShare(item)
        }
        shareDialog.onTimeLine = {
            isFriends = false
            toShare(item)
        }
        shareDialog.show(childFragmentManager, "shareDialog")
    }

    // The text is copied to the clipboard before images are checked, so it stays copied even when
    // the item has no images. With the default isDownload=false the images are shared; true only
    // saves them.
    private fun toShare(item: Material, isDownload: Boolean = false) {

        UiHelper.copyToClipboard(context, item.material_content)

        val imgResources = arrayListOf<String>()
        // Works on a copy of the item's resource list.
        imgResources.addAll(item.material_resources)

        if (imgResources.isEmpty()) {
            ToastHelper.show("请选择图片")
            return
        }
        if (isDownload) {
            download(context!!, imgResources) {
                toast("图片保存成功")
            }
        } else {
            toShare(context!!, imgResources, item.material_content)
        }
    }

    // Downloads only when the WX helper reports the app installed. shareToWechat runs only after
    // at least one file was saved.
    private fun toShare(context: Context, imgUrls: List<String>, text: String) {
        if (!WXHelper.instance!!.isWxInstalled()) {// 先判断是否安装微信
            ToastHelper.show("您还未安装微信，请先安装微信并登录")
        } else {
            download(context, imgUrls = imgUrls) {
                shareToWechat(text)
            }
        }
    }

    // Direct-chat shares send all saved files. Timeline shares first show a dialog. There, more
    // than one saved file only launches the app (for example, 3 files launch it), while a single
    // file is shared directly.
    private fun shareToWechat(text: String) {
        if (isFriends) {
            ShareUtil.shareImagesToWeiXin(context, mImgFiles, text, isFriends)
        } else {
            val showTimeLineDialog = ShareTimeLineDialog()
            showTimeLineDialog.onOpenWechat = {
                if (mImgFiles.size > 1) {
                    WXHelper.instance!!.launcherApp()
                } else {
                    ShareUtil.shareImagesToWeiXin(showTimeLineDialog.context, mImgFiles, text, isFriends)
                }
            }
            showTimeLineDialog.show(childFragmentManager, "shareToTimeline")
        }
    }


    // Each tap opens a pop-up viewer over the row's whole image list, starting at the tapped
    // position.
    inner class MaterialImageAdapter :
        BaseRecyclerViewAdapter<String>(R.layout.item_material_image) {
        override fun bindItemView(itemView: View, position: Int, item: String) {
            itemView.iv_image.loadImageWithCrossFadeAnim(item)
            itemView.iv_image.addOnClickListener {
                ImagePopWindow(itemView.context).show(itemList, position, false, "")
            }
        }
    }
}
