/*
 * Shows invite posters in a swipeable pager and lets the user save the current poster or share it
 * to WeChat chat or Moments. onCreate requests the poster data, and onDataRes stores the
 * background list, inflates one page per background and only then wires the pager, so
 * mBigImageView must exist before the adapter is attached. Each page's image comes from a URL
 * built by getBitmapUrl from the intent's code, the user's invite code, the background and a
 * per-instance timestamp. Page changes update mIndex and the button tags, and every save or share
 * action downloads the poster for mIndex.
 */
package com.seltanor.guadou

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.seltanor.fentu.R
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.analysis.onAnalysisEvent
import com.seltanor.guadou.comm.bean.SeltanorIngoreE
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.SharePoster
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.helper.ImageDownloadAndSaveHelper
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.getBmpWithUrl
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.ShareUtil
import com.seltanor.guadou.util.toast
import com.seltanor.fentu.wxapi.WXHelper
import com.seldalor.activity.BitmapSaver
import androidx.viewpager.widget.PagerAdapter
import com.seldalor.activity.ToastHelper
import com.seldalor.activity.UiHelper

class MyInviteActivity : BaseActivity() {

    private var mBigImageView: ArrayList<View>? = null       //动态生成大图视图队列
    private var mInfoViews: ArrayList<View>? = null          //动态生成的局部视图队列
    private var mIndex: Int = 0                              //默认显示第一张图
    private var mQrBody: String? = null
    private var mBitmaps: List<String>? = null
    /**
     * Fixed for the life of this activity, so every page shares one t value, while a new activity
     * instance builds different URLs.
     */
    private var randomNum: Long = System.currentTimeMillis() //避免从缓存中取
    private val onPage = object : ViewPager.OnPageChangeListener {
        val baseSize = 1f
        var scale = 0.1f

        private fun scaleView(view: View, sc: Float) {
            view.scaleX = sc
            view.scaleY = sc
        }

        var mLastOffset = 0f

        //scrought是滑动偏移的百分比，offsetpix是偏移的像素值
        override fun onPageScrolled(position: Int, scrought: Float, offsetpix: Int) {
            var p = position
            var s: Float //滑动偏移百分比
            var s2: Int  //要滑动的位置
            // Both branches end up scaling page position to 1 + 0.1 × (1 − scrought) and page
            // position+1 to 1 + 0.1 × scrought; at scrought 0.3 that gives 1.07 and 1.03.
            if (mLastOffset > scrought) {
                s2 = p
                s = 1 - scrought
                p++
            } else {
                s2 = p + 1
                s = scrought
            }
            // On the last page position+1 is past the end, so these checks skip the missing
            // neighbour.
            if (p < mBigImageView!!.size) {
                scaleView(mBigImageView!![p], baseSize + scale * (1 - s))
            }
            if (s2 < mBigImageView!!.size) {
                scaleView(mBigImageView!![s2], baseSize + scale * s)
            }
            mLastOffset = scrought
        }

        override fun onPageScrollStateChanged(arg0: Int) {}

        override fun onPageSelected(arg0: Int) {
            findViewById<ViewPager>(R.id.bigImage).currentItem = arg0
            // mIndex decides which poster the save and share buttons act on, and the tags are
            // rebuilt to match.
            mIndex = arg0
            setShareTag(mIndex)
        }
    }

    /**
     * 创建大图
     */
    private fun createBigImages() {
        if (mBitmaps == null) {
            return
        }
        // Creates one page per background URL, in list order, so page i always matches
        // mBitmaps[i].
        mBigImageView = ArrayList(mBitmaps!!.size)
        mInfoViews = ArrayList(mBitmaps!!.size)
        for (i in mBitmaps!!.indices) {
            val bigView = layoutInflater.inflate(R.layout.view_invite_imgs, null)
            val inflateView = bigView.findViewById<View>(R.id.inviteInfoRoot)
            // Long click to save image
            bigView.setOnLongClickListener {
                // Saves the page at mIndex, which is the one being shown.
                onSavePic()
                findViewById<LinearLayout>(R.id.saveToPic).onAnalysisEvent()
                // Returning false leaves the long press unconsumed.
                false
            }
            mInfoViews!!.add(inflateView)
            mBigImageView!!.add(bigView)
        }
    }

    /**
     * 刷新图片
     */
    private fun updateItemView(index: Int) {
        val iv2 = mBigImageView!![index].findViewById<ImageView>(R.id.bigImg)
        iv2.loadImage(getBitmapUrl(index))

    }

    private fun getBitmapUrl(index: Int): String {
        // An absent or empty "code" extra both become "default"; startForActive with its default
        // "" code ends up here.
        val code = if (intent.hasExtra("code")) {
            if (intent.getStringExtra("code")!!.isNotEmpty())
                intent.getStringExtra("code") else "default"
        } else {
            "default"
        }
        // Throws if mBitmaps is null or the index is out of range, so call it only after onDataRes
        // with a valid page.
        // The `fentu.backend` setting, when set, serves the posters too (as in FentuApplication).
        return "${System.getProperty("fentu.backend") ?: "http://newcps.example/"}frontend/posters/index?code=$code&invite=${getUserInfoSync().defaultInviteCode}&background=" + mBitmaps!![index] + "&t=$randomNum"
    }

    private fun initViews() {
        // Keeps up to three pages on each side attached, so swiping among nearby pages does not
        // re-run instantiateItem and reload their images.
        findViewById<ViewPager>(R.id.bigImage).offscreenPageLimit = 3
        // Must run after createBigImages, because getCount dereferences mBigImageView.
        findViewById<ViewPager>(R.id.bigImage).adapter = MyPagerAdapter()
        findViewById<ViewPager>(R.id.bigImage).addOnPageChangeListener(onPage)
        /* 设置当前页 */
        findViewById<ViewPager>(R.id.bigImage).currentItem = mIndex
    }

    companion object {
        /**
         * Starts the poster screen with one given background; code defaults to an empty string,
         * which getBitmapUrl treats as "default".
         */
        fun startForActive(context: Context, backImg: String, code: String = "") {
            val intent = Intent(context, MyInviteActivity::class.java)
            intent.putExtra("code", code)
            intent.putExtra("backImg", backImg)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite)
        findViewById<TextView>(R.id.tv_title).text = "邀请好友"
        findViewById<ImageView>(R.id.iv_back).addOnClickListener { finish() }
        //保存图片
        findViewById<LinearLayout>(R.id.saveToPic).addOnClickListener {
            onSavePic()
        }
        //分享到朋友圈
        findViewById<LinearLayout>(R.id.sharePyq).addOnClickListener {
            onSharePengyouquan()
        }
        //分享到微信
        findViewById<LinearLayout>(R.id.shareWx).addOnClickListener {
            onShareWeixin()
        }
        requestData()
    }

    /**
     * 获取数据
     */
    private fun requestData() {
        request(FentuApplication.retrofit.getSharePoster()) { response: SeltanorIngoreE<SharePoster> ->
            // 传入的背景图替换接口返回的背景图
            if (intent.hasExtra("backImg")) {
                response.d!!.background = ArrayList()
                response.d!!.background.add(intent.getStringExtra("backImg"))
            }
            onDataRes(response.d!!)
        }
    }

    private fun onDataRes(entity: SharePoster) {
        mBitmaps = entity.background
        mQrBody = entity.qr_body
        // Pages are built before initViews attaches the adapter that reads them.
        createBigImages()
        initViews()
        // With no backgrounds the tags stay unset, since getBitmapUrl(0) would fail on an empty
        // list.
        if (!mBitmaps!!.isEmpty()) {
            setShareTag(0)
        }
    }

    /**
     * Pages are the prebuilt views themselves, so each view doubles as the page key.
     */
    inner class MyPagerAdapter : PagerAdapter() {
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(mBigImageView!![position])
        }

        override fun getCount(): Int {
            return mBigImageView!!.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            if (mBigImageView != null && position < mBigImageView!!.size) {
                // The image is reloaded every time a page is instantiated again after being
                // destroyed.
                updateItemView(position)
                container.addView(mBigImageView!![position], 0)
                return mBigImageView!![position]
            }
            // Positions beyond the list get the first page back, or a blank view when there are no
            // pages yet.
            if (mBigImageView != null) {
                if (mBigImageView!![0] != null) {
                    return mBigImageView!![0]
                }
            }
            return View(this@MyInviteActivity)
        }

        override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
            return arg0 === arg1
        }
    }


    /**
     * 分享朋友圈
     */
    private fun onSharePengyouquan() {
        // Without posters getBitmapUrl(mIndex) cannot build a URL, so the action does nothing.
        if (mBitmaps.isNullOrEmpty()) return
        // getBmpWithUrl fetches the poster as a bitmap and passes it to the block, which hands it
        // to WXHelper.
        getBmpWithUrl(this, getBitmapUrl(mIndex)) {
            WXHelper.instance!!.toSharePyq(it, "")
        }
    }


    /**
     * 分享微信
     */
    private fun onShareWeixin() {
        if (mBitmaps.isNullOrEmpty()) return
        getBmpWithUrl(this, getBitmapUrl(mIndex)) {
            WXHelper.instance!!.toShareWx(it, "")
        }
    }

    /**
     * 保存图片
     */
    private fun onSavePic() {
        if (mBitmaps.isNullOrEmpty()) return
        // Without storage permission the save stops here and no download starts.
        if (!UiHelper.checkStoragePermission(this)) {
            return
        }
        getBmpWithUrl(this, getBitmapUrl(mIndex)) {
            BitmapSaver.saveBitmap(this, it)
            ToastHelper.show("保存成功")
        }

    }


    /**
     * 设置分享标签
     */
    private fun setShareTag(index: Int) {
        // Each tag joins an action label with the URL of the page at index, so all three buttons
        // describe the same poster.
        findViewById<LinearLayout>(R.id.saveToPic).tag = "保存邀请海报-" + getBitmapUrl(index)
        findViewById<LinearLayout>(R.id.sharePyq).tag = "分享邀请海报朋友圈-" + getBitmapUrl(index)
        findViewById<LinearLayout>(R.id.shareWx).tag = "分享邀请海报微信-" + getBitmapUrl(index)
    }


    /**
     * Downloads the current poster to a file on the application's subHandler thread, then passes
     * the files to ShareUtil, with isFriend forwarded to shareImagesToWeiXin.
     */
    private fun shareBySystem(isFriend: Boolean) {
        val imgUrls = ArrayList<String>()
        imgUrls.add(getBitmapUrl(mIndex))
        val helper = ImageDownloadAndSaveHelper(this, imgUrls, object : ImageDownloadAndSaveHelper.SaveImageCallback {
            override fun onError() {
                toast("图片下载失败")
            }

            override fun onFinish(imgFiles: MutableList<String>) {
                // An empty result list means nothing was saved, so no share is started.
                if (imgFiles.isNotEmpty()) {
                    ShareUtil.shareImagesToWeiXin(this@MyInviteActivity, imgFiles, "", isFriend)
                }
            }

            override fun updateProgress(position: Int) {

            }

        })
        FentuApplication.instance.subHandler!!.post(helper)

    }

}
