/*
 * Turns an incoming link URI into an app action: each LinkType constant carries a host string and
 * overrides getIntent, which reads its values from the URI's query parameters. Some constants
 * build an explicit Intent for one screen, with extras copied from the query. Others do the work
 * themselves, such as showing dialogs, making chained network calls through request, posting
 * EventBus events or sharing through WXHelper, and then return a bare Intent() with no component.
 * Many actions first call context.checkLogin() and stop early when it returns false. Several cast
 * context to BaseActivity, AppCompatActivity or Activity, so those hosts need an Activity context.
 */
package com.seltanor.fentu.pagelink

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.seltanor.fentu.alibc.AlibcUtil
import com.seltanor.fentu.alibc.TaobaoAuth
import com.seltanor.fentu.wxapi.WXHelper
import com.seltanor.guadou.ActActivity
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.MyHelperActivity
import com.seltanor.guadou.MyInviteActivity
import com.seltanor.guadou.ProductsInfo
import com.seltanor.guadou.WithdrawActivity
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.activity.account.AliPayInfoActivity
import com.seltanor.guadou.activity.active.ActiveProActivity
import com.seltanor.guadou.activity.active.QuestCenterActivity
import com.seltanor.guadou.activity.active.TaoLJActiveActivity
import com.seltanor.guadou.activity.college.CollegeActivity
import com.seltanor.guadou.activity.college.CollegeCateActivity
import com.seltanor.guadou.activity.college.CollegeNewsActivity
import com.seltanor.guadou.activity.home.HomeActivity
import com.seltanor.guadou.activity.home.MemberActivity
import com.seltanor.guadou.activity.income.IncomeActivity
import com.seltanor.guadou.activity.income.LijinActivity
import com.seltanor.guadou.activity.link.LinkActivity
import com.seltanor.guadou.activity.mark.MarkActivity
import com.seltanor.guadou.activity.message.MessageActivity
import com.seltanor.guadou.activity.order.OrderActivity
import com.seltanor.guadou.activity.product.ProductDetailActivity
import com.seltanor.guadou.activity.product.ProductListActivity
import com.seltanor.guadou.activity.product.ProductShareActivity
import com.seltanor.guadou.activity.search.SearchActivity
import com.seltanor.guadou.activity.setting.AboutActivity
import com.seltanor.guadou.activity.setting.FeedbackActivity
import com.seltanor.guadou.activity.setting.SettingActivity
import com.seltanor.guadou.activity.shop.ShopDetailActivity
import com.seltanor.guadou.activity.store.StoreInfo
import com.seltanor.guadou.activity.store.StoreListActivity
import com.seltanor.guadou.activity.team.TeamActivity
import com.seltanor.guadou.activity.web.ShopWebViewActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.dialog.ShareDialog
import com.seltanor.guadou.dialog.WaitingDialog
import com.seltanor.guadou.entity.ActiveShareInfo
import com.seltanor.guadou.global.checkLogin
import com.seltanor.guadou.global.isWakeUp
import com.seltanor.guadou.global.toWakeUpTarget
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.global.wakeUpData
import com.seltanor.guadou.helper.ImageDownloadAndSaveHelper
import com.seltanor.guadou.toWeixin
import com.seltanor.guadou.util.getBmpWithUrl
import com.seltanor.guadou.util.openDeepLink
import com.seltanor.guadou.util.post
import com.seltanor.guadou.util.toast
import com.seldalor.activity.ActiveShareEvent
import com.seldalor.activity.EventMessage
import com.seldalor.activity.TitleEvent
import com.seldalor.activity.UiHelper
import com.seldalor.base.view.ImagePopWindow
import com.seldalor.browser.ComWebViewActivity
import de.greenrobot.event.EventBus

/**
 * host is the string each constant is declared with, for example "showBanner" or "product";
 * several hosts do not match the constant name, such as "openWeb" for OVERSEAS_PRODUCT and
 * "favorite" for MARK.
 */
enum class LinkType(val host: String) {
    SHOW_BANNNER("showBanner") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            val images = uri.getQueryParameter("images") ?: ""
            var position = 0
            try {
                // A missing position becomes "0"; a non-numeric value throws inside the try and
                // position stays 0. For example "images=a.jpg,b.jpg&position=1" shows the two URLs
                // starting at index 1.
                position = (uri.getQueryParameter("position") ?: "0").toInt()
            } catch (e: Exception) {
            }

            val imagePopWindow = ImagePopWindow(context)
            // With no images parameter, "".split(",") yields a list holding one empty string
            // rather than an empty list.
            imagePopWindow.show(images.split(","), position, false, "")
            return Intent()
        }
    },
    OVERSEAS_SHOP("overseasShop") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            val shopID = uri.getQueryParameter("shopId") ?: ""
            // Without a shopId nothing is requested.
            if (shopID.isEmpty()) return Intent()
            // The second request is issued inside the first callback, so platform_plan is set on
            // the same shopDetailInfo before startAction opens it. Each callback dereferences d
            // with !!, so a response without d throws there.
            request(FentuApplication.retrofit.queryShopDetail(shopID)) {
                val shopDetailInfo = it.d!!
                request(FentuApplication.retrofit.queryOverseasShopPlan(shopID)) {
                    shopDetailInfo.platform_plan = it.d!!
                    ShopWebViewActivity.startAction(context, shopDetailInfo.platform_plan.commission_url, shopDetailInfo)
                }
            }
            return Intent()
        }

    },
    OVERSEAS_PRODUCT("openWeb") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            val type = uri.getQueryParameter("type") ?: ""
            val shopID = uri.getQueryParameter("shopId") ?: ""
            val url = uri.getQueryParameter("url") ?: ""
            // Only type exactly "overseas" with a shopId takes the shop path; every other
            // combination opens url in the common web view, even when url is empty.
            if (type == "overseas" && shopID.isNotEmpty()) {
                request(FentuApplication.retrofit.queryShopDetail(shopID)) {
                    val shopDetailInfo = it.d!!
                    // Both branches make the same two requests; they differ only in the page
                    // opened: the plan's commission_url when url is empty, otherwise the given
                    // url.
                    if (url.isEmpty()) {
                        request(FentuApplication.retrofit.queryOverseasShopPlan(shopID)) {
                            shopDetailInfo.platform_plan = it.d!!
                            ShopWebViewActivity.startAction(context, shopDetailInfo.platform_plan.commission_url, shopDetailInfo)
                        }
                    } else {
                        request(FentuApplication.retrofit.queryOverseasShopPlan(shopID)) {
                            shopDetailInfo.platform_plan = it.d!!
                            ShopWebViewActivity.startAction(context, url, shopDetailInfo)
                        }
                    }

                }
            } else {
                ComWebViewActivity.startWithTitle(context, url)
            }
            return Intent()
        }
    },
    WEB_SHARE_INIT("wxShareInit") //web端分享
    {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            // The whole URI is wrapped in ActiveShareInfo and delivered to subscribers of
            // TitleEvent; nothing is opened here.
            EventBus.getDefault().post(TitleEvent(ActiveShareInfo(uri)))
            return Intent()
        }
    },
    WX_SHARE("wxShare") //web分享
    {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            val shareType = uri.getQueryParameter("share_mode") ?: ""
            val shareWXType = uri.getQueryParameter("type") ?: ""
            val shareTitle = uri.getQueryParameter("share_title") ?: ""
            val shareDesc = uri.getQueryParameter("share_desc") ?: ""
            var shareActiveUrl = uri.getQueryParameter("share_url") ?: ""
            val shareImgUrl = uri.getQueryParameter("share_img") ?: ""
            val ghid = uri.getQueryParameter("ghid") ?: ""
            // 0: WeChat session, 1: timeline
            val mSceen = if (shareWXType == "session") 0 else 1
            if (shareActiveUrl.contains("code=", true))
                shareActiveUrl += getUserInfoSync().defaultInviteCode
            // share_mode "2" shares a link, "1" shares a downloaded image and "3" shares a mini
            // program; any other value shares nothing.
            when (shareType) {
                "2" -> {
                    val shareInfo = WXHelper.ShareInfo()//分享普通链接
                    shareInfo.imageUrl = shareImgUrl
                    shareInfo.title = shareTitle
                    shareInfo.description = shareDesc
                    shareInfo.url = shareActiveUrl
                    WXHelper.instance!!.sendUrlMessageToWX(context, shareInfo, mSceen);
                }
                "1" -> {
                    val dialog = WaitingDialog("正在保存图片~~")
                    // The cast requires an activity context; the waiting dialog stays up until
                    // getBmpWithUrl calls back with the bitmap.
                    dialog.show((context as BaseActivity).supportFragmentManager, "schemeWaiting")
                    getBmpWithUrl(context, shareImgUrl) {
                        dialog.dismiss()
                        WXHelper.instance!!.toShareBmp(it, shareTitle, mSceen)//分享本地图片
                    }
                }
                "3" -> {
                    val dialog = WaitingDialog("正在保存图片~~")
                    dialog.show((context as BaseActivity).supportFragmentManager, "schemeWaiting")
                    getBmpWithUrl(context, shareImgUrl) {//分享小程序
                        dialog.dismiss()
                        val path = shareActiveUrl//分享活动
                        // The mini program share sends both the activity URL from the query as its
                        // path and a fixed URL that carries the user's defaultInviteCode.
                        val userPath = "https://share.example/release/?code=${getUserInfoSync().defaultInviteCode}"
                        WXHelper.instance!!.shareMiniProgram(ghid, path, userPath, shareTitle, it)
                    }
                }
            }
            return Intent()
        }
    },
    STUDY_NEWS("studyNews") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            val intent = Intent(context, CollegeNewsActivity::class.java)
            intent.putExtra("site_id", uri.getQueryParameter("siteId") ?: "")
            intent.putExtra("id", uri.getQueryParameter("cateId") ?: "")
            intent.putExtra("title", uri.getQueryParameter("title") ?: "")
            return intent
        }
    },
    STUDY_CATE("studyCate") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            val intent = Intent(context, CollegeCateActivity::class.java)
            intent.putExtra("CATEGORY_ID", uri.getQueryParameter("cateId") ?: "")
            intent.putExtra("CATEGORY_NAME", uri.getQueryParameter("title") ?: "")
            return intent
        }
    },
    STUDY("study") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            return Intent(context, CollegeActivity::class.java)
        }
    },
    TRANSFORM("transform") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            return Intent(context, LinkActivity::class.java)
        }
    },
    SAVE_IMAGE("saveImage") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            // When storage permission is missing, it returns before any dialog is shown or any
            // download starts.
            if (!UiHelper.checkStoragePermission(context)) return Intent()
            val imgUrl = uri.getQueryParameter("url") ?: ""
            // Several images can be saved at once as a comma-separated url list, for example
            // "url=a.png,b.png" gives two entries.
            val imgs = imgUrl.split(",")
            val dialog = WaitingDialog("正在保存图片~~")
            dialog.show((context as BaseActivity).supportFragmentManager, "schemeWaiting")
            // The callback owns the dialog: onFinish and onError each dismiss it, while
            // updateProgress does nothing, so no progress is shown.
            val listener = object : ImageDownloadAndSaveHelper.SaveImageCallback {
                override fun updateProgress(position: Int) {

                }

                override fun onFinish(imgFiles: List<String>) {
                    dialog.dismiss()
                    "图片保存成功".toast()
                }

                override fun onError() {
                    "图片保存失败".toast()
                    dialog.dismiss()
                }

            }
            // The download and save run wherever subHandler dispatches them, not inside this call,
            // so getIntent returns while the dialog is still showing.
            FentuApplication.instance.subHandler!!.post(ImageDownloadAndSaveHelper(context, imgs, listener))
            return Intent()
        }
    },
    SHARE_WX_URL("webShare") {
        override fun getIntent(context: Context, uri: Uri): Intent? {

            val shareInfo = WXHelper.ShareInfo()//分享普通链接
            shareInfo.imageUrl = uri.getQueryParameter("icon") ?: ""
            shareInfo.title = uri.getQueryParameter("title") ?: ""
            shareInfo.description = uri.getQueryParameter("content") ?: ""
            shareInfo.url = uri.getQueryParameter("url") ?: ""
            // The user picks the target in a dialog, and nothing is sent until they choose.
            // Timeline uses scene 1 and chat uses scene 0, the same mapping as wxShare.
            val shareDialog = ShareDialog("分享方式")
            shareDialog.onTimeLine = {
                WXHelper.instance!!.sendUrlMessageToWX(context, shareInfo, 1);
            }
            shareDialog.onWechat = {
                WXHelper.instance!!.sendUrlMessageToWX(context, shareInfo, 0);
            }
            shareDialog.show((context as BaseActivity).supportFragmentManager, "share")
            return Intent()
        }
    },
    COPY("copy") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            val copy = uri.getQueryParameter("content") ?: ""
            UiHelper.copyToClipboard(context, copy)
            (uri.getQueryParameter("toast") ?: "复制成功").toast()
            if ((uri.getQueryParameter("type") ?: "") == "openWx") {
                // Opening the other app is deferred with post(1000), so the copy toast shows
                // first.
                post(1000) {
                    context.toWeixin()
                }
            }
            // Only type "openUrl" returns a usable ACTION_VIEW intent. A missing url parses to an
            // empty Uri.
            if ((uri.getQueryParameter("type") ?: "") == "openUrl") {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(uri.getQueryParameter("url") ?: "")
                return intent
            }
            return Intent()
        }
    },
    ABOUT("about") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            return Intent(context, AboutActivity::class.java)
        }
    },
    FEEDBACK("feedback") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            // Same login-gate pattern used by most account screens: when checkLogin() is false, an
            // empty Intent is returned instead of the screen.
            if (!context.checkLogin())
                return Intent()
            return Intent(context, FeedbackActivity::class.java)
        }
    },
    MARK("favorite") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            if (!context.checkLogin())
                return Intent()
            return Intent(context, MarkActivity::class.java)
        }
    },
    OPEN_MINI_PROGRAM("openMiniProgram") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            val userName = uri.getQueryParameter("userName") ?: ""
            val path = uri.getQueryParameter("path") ?: ""
            // The safe call skips the open silently when WXHelper.instance is null, unlike the
            // sharing hosts, which use !!.
            WXHelper.instance?.openMiniProgram(userName, path)
            return Intent()
        }
    },
    OPEN_TB("openTBUrl") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            val tbUrl = uri.getQueryParameter("url") ?: ""
            if (tbUrl.isNotEmpty()) {
                // The cast requires an Activity context; an empty url does nothing.
                AlibcUtil.showUrl(context as Activity, tbUrl)
            }
            return Intent()
        }
    },
    OPEN_JD("openJDUrl") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            val jdUrl = uri.getQueryParameter("url") ?: ""
            if (jdUrl.isNotEmpty()) {
                // The same URL is passed as both arguments to openKeplerPage.
                UiHelper.openKeplerPage(context, jdUrl, jdUrl)
            }
            return Intent()
        }
    },
    CLOSE_WEB("closeWeb") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            // Only closes when the context is the common web view activity; from any other context
            // this host does nothing.
            if (context is ComWebViewActivity) {
                val tip = uri.getQueryParameter("tip") ?: ""
                if (tip.isNotEmpty())
                    tip.toast()
                context.finish()
            }
            return Intent()
        }
    },
    ACTIVE_SHARE("activeShare") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            // The event carries no data; whoever subscribes to ActiveShareEvent decides what to
            // share.
            EventBus.getDefault().post(ActiveShareEvent())
            return Intent()
        }
    },
    TAOBAO_AUTH("taobaoAuth") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            if (!context.checkLogin())
                return Intent()
            // Authorization is only started for a logged-in user; the result comes back later
            // through the oAuthNotify host.
            TaobaoAuth.toAuth(context)
            return Intent()
        }
    },
    QUEST_CENTER("questCenter") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            if (!context.checkLogin())
                return Intent()
            return Intent(context, QuestCenterActivity::class.java)
        }
    },
    TLJ_ACCOUNT("tljAccount") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            if (!context.checkLogin())
                return Intent()
            return Intent(context, LijinActivity::class.java)
        }
    },
    TLJ("tlj") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            if (!context.checkLogin())
                return Intent()
            return Intent(context, TaoLJActiveActivity::class.java)
        }
    },
    ACTIVE("active") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            val intent = Intent(context, ActiveProActivity::class.java)
            // The whole Uri is passed as the "uri" extra, so ActiveProActivity reads its own query
            // values.
            intent.putExtra("uri", uri)
            return intent
        }
    },
    WEB_PAGE("webpage") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            if (!context.checkLogin())
                return Intent()
            val deeplink = uri.getQueryParameter("deeplink") ?: ""
            val title = uri.getQueryParameter("hint") ?: ""
            val shareUrl = uri.getQueryParameter("shareUrl")
                    ?: ""
            // needreq defaults to false; in that case shareUrl is opened directly with no network
            // call.
            val needreq = uri.getBooleanQueryParameter("needreq", false)
            if (!needreq) {
                ComWebViewActivity.startWithBtn(context, shareUrl, title)
                return Intent()
            }
            // A "tb" link needs the user's taobao_authorization flag; without it only the auth
            // dialog is shown.
            if (deeplink == "tb" && !getUserInfoSync().taobao_authorization) {
                TaobaoAuth.showAuthDialog(context)
                return Intent()
            }
            val dialog = WaitingDialog()
            // The waiting dialog is only shown for an AppCompatActivity, but each of the three
            // callbacks below dismisses it.
            if (context is AppCompatActivity) {
                dialog.show(context.supportFragmentManager, "waiting")
            }
            // The first lambda handles the converted link and the other two only dismiss the
            // dialog. On success "tb" opens commission_url through AlibcUtil, and "jd" opens
            // jd_sdk_original_url with commission_url. Any other deeplink tries result.deep_link
            // and falls back to commission_url in a web view.
            request(FentuApplication.retrofit.transform(
                    deeplink,
                    shareUrl,
                    uri.getQueryParameter("coupon") ?: "",
                    uri.getQueryParameter("activity_id") ?: "",
                    uri.getQueryParameter("shop_id") ?: "",
                    uri.getQueryParameter("item_id") ?: "",
                    uri.getQueryParameter("platform_id") ?: "",
                    uri.getQueryParameter("product_id") ?: ""
            ), {
                dialog.dismiss()
                if (deeplink == "tb") {
                    val result = it.d!!
                    AlibcUtil.showUrl(context as Activity, result.commission_url)
                } else if (deeplink == "jd") {
                    val result = it.d!!
                    UiHelper.openKeplerPage(context, result.jd_sdk_original_url, result.commission_url)
                } else {
                    val result = it.d!!
                    if (!openDeepLink(context, result.deep_link)) {
                        ComWebViewActivity.startWithBtn(context, result.commission_url, title)
                    }
                }
            }, {
                dialog.dismiss()
            }, {
                dialog.dismiss()
            })
            // Wake-up state is cleared right after the request is issued, before its result
            // arrives.
            if (isWakeUp) {
                wakeUpData = null
                isWakeUp = false
            }
            return Intent()
        }
    },
    PRODUCT_LIST("productList") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            //获取所有搜索到的商品列表
            val productsInfo = ProductsInfo(uri)
            // ProductsInfo is built straight from the URI's query parameters.
            return ProductListActivity.startIntent(context, productsInfo)
        }
    },
    LOGIN("login") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            // Called only for its login prompt; the result is ignored and no screen is opened.
            context.checkLogin()
            return Intent()
        }
    },
    CHAT("chat") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            // Accepted host with no action: it only returns an empty Intent, and chatDetial does
            // the same.
            return Intent()
        }
    },
    CHAT_DETAIL("chatDetial")
    {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            return Intent()
        }
    },
    SEARCH("search") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            return Intent(context, SearchActivity::class.java)
        }
    },
    PRODUCT("product") {
        override fun getIntent(context: Context, uri: Uri): Intent? {//详情页
            val id = uri.getQueryParameter("productID")
            // Without productID nothing is opened.
            if (id != null) {
                // A missing type counts as "normal". Only "tlj" requires login and opens the
                // special product view.
                val type = uri.getQueryParameter("type") ?: "normal"
                if (type == "tlj") {
                    if (!context.checkLogin())
                        return Intent()
                    return ProductDetailActivity.toTLJProductIntent(context as Context, id)
                }
                return ProductDetailActivity.startIntent(context as Context, id, "协议")
            }
            return Intent()
        }
    },
    MOVE("move") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            val position = try {
                // A missing type throws on !! and a non-numeric one throws on toInt; both are
                // caught and give 0. For example type=2 shows child fragment 2.
                uri.getQueryParameter("type")!!.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
            return HomeActivity.showChildFragment(context as Context, position);
        }
    },
    SHOP_MORE("shopMore") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            val shopID = uri.getQueryParameter("shopID") ?: ""
            // shopMore and shopDetail build the same intent from shopID; a missing id is passed as
            // an empty string.
            return ShopDetailActivity.startShopDetailIntent(context as Context, shopID)
        }
    },
    SHOP_DETAIL("shopDetail") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            val shopID = uri.getQueryParameter("shopID") ?: ""
            return ShopDetailActivity.startShopDetailIntent(context as Context, shopID)
        }
    },
    SHOP("shop") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            // Fixed child fragment index 3, the same index that "move" with type=3 selects.
            return HomeActivity.showChildFragment(context as Context, 3);
        }
    },
    SHOP_LIST("shopList") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            val storeInfo = StoreInfo(uri)
            return StoreListActivity.startIntent(context as Context, storeInfo)
        }
    },
    SEARCH_DETAIL("searchDetail") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            val searchKey = uri.getQueryParameter("searchKey") ?: ""
            // Without platform_title the search starts under a default platform title.
            val title = uri.getQueryParameter("platform_title") ?: "淘宝"
            return SearchActivity.startIntent(context as Context, searchKey, title)
        }
    },
    SHARE_PRODUCT("shareProduct") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            val productID = uri.getQueryParameter("productID")
            // Login is checked first, so a logged-out user gets the prompt even with no productID;
            // TextUtils.isEmpty treats a null id as empty.
            if (!context.checkLogin() || TextUtils.isEmpty(productID))
                return Intent()
            val intent = Intent(context, ProductShareActivity::class.java)
            intent.putExtra("ProductID", productID)
            return intent
        }
    },
    INCOME("income") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            //我的-收入
            if (context.checkLogin()) {
                val intent = Intent(context, IncomeActivity::class.java)
                // This host starts IncomeActivity itself with FLAG_ACTIVITY_CLEAR_TOP and returns
                // an empty Intent, unlike the other screens, which return their Intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(intent)
            }
            return Intent()
        }
    },
    ORDER("order") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            if (context.checkLogin()) {
                return Intent(context, OrderActivity::class.java)
            }
            return Intent()
        }
    },
    TEAM("team") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            if (context.checkLogin())
                return Intent(context, TeamActivity::class.java)
            return Intent()
        }
    },
    ADD_FRIEND("addFriend") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            if (context.checkLogin())
                return Intent(context, MyInviteActivity::class.java)
            return Intent()
        }
    },
    UPGRADE("upgrade") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            if (context.checkLogin())
                return Intent(context, MemberActivity::class.java)
            return Intent()
        }
    },
    PROBLEM("problem") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            if (context.checkLogin())
                // The help page opens in the web view only after login, and the returned Intent is
                // always empty.
                ComWebViewActivity.startWithTitle(context,"http://help.example/issue-list")
            return Intent()
        }
    },
    CUSTOMER("customer") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            if (context.checkLogin())
                return Intent(context, MyHelperActivity::class.java)
            return Intent()
        }
    },
    ALI_PAY("aliPay") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            if (context.checkLogin())
                return Intent(context, AliPayInfoActivity::class.java)
            return Intent()
        }
    },
    SETTING("setting") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            return Intent(context, SettingActivity::class.java)
        }
    },
    PUSH("push") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            if (context.checkLogin())
                return Intent(context, MessageActivity::class.java)
            return Intent()
        }
    },
    WITHDRAW("withDraw") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            //提现
            if (context.checkLogin())
                // A logged-in user without a bound Alipay account is sent to the binding screen
                // instead of withdrawal.
                return if (getUserInfoSync().bind_alipay)
                    Intent(context, WithdrawActivity::class.java)
                else
                    Intent(context, AliPayInfoActivity::class.java)
            return Intent()
        }
    },
    ACTIVITY_DETAIL("activityDetail") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            val source = uri.getQueryParameter("adIndex")
            val title = uri.getQueryParameter("activityId")
            val intent = Intent(context, ActActivity::class.java)
            // Either extra may be null when its query parameter is absent: "data" holds adIndex
            // and "data1" holds activityId.
            intent.putExtra("data", source)
            intent.putExtra("data1", title)
            return intent
        }
    },
    AUTH_NOTIFY("oAuthNotify") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            val message = uri.getQueryParameter("message") ?: ""
            val statu = uri.getQueryParameter("status")
            message.toast()
            // Only a status of exactly "1" counts as success; it marks the cached user as
            // authorized and posts EventMessage so listeners refresh.
            if ("1" == statu) {
                getUserInfoSync().taobao_authorization = true
                EventBus.getDefault().post(EventMessage())
            }
            // The activity that received the callback is finished whatever the status.
            if (context is Activity) context.finish()
            if (isWakeUp) {//如果是唤醒状态进入当前页的，需要重新跳转
                // The deferred wake-up target is opened first, and then the flag is cleared.
                toWakeUpTarget(context)
                isWakeUp = false
            }
            return Intent()
        }
    },
    ALIPAY_AUTH_NOTIFY("alipayAuthNotify") {
        override fun getIntent(context: Context, uri: Uri): Intent? {
            val message = uri.getQueryParameter("message") ?: ""
            val statu = uri.getQueryParameter("status")
            message.toast()
            // On status "1" the cached user is marked as bound. Unlike oAuthNotify, no event is
            // posted and no wake-up target is followed.
            if ("1" == statu) {
                getUserInfoSync().bind_alipay = true
            }
            if (context is Activity) context.finish()
            return Intent()
        }
    };

    /**
     * Each constant's action: it returns an Intent for the caller, or an empty Intent() when the
     * work was already done here or was refused, for example by the login check.
     */
    abstract fun getIntent(context: Context, uri: Uri): Intent?
}
