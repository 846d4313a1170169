/*
 * Declares the app's HTTP API as a Retrofit interface, where each method maps one endpoint to an
 * RxJava Observable, imported as ApiCall, that yields a response wrapper. Single-object replies
 * come as SeltanorIngoreE<T> and list replies as SeltanorList<item, extra>, while transformLink
 * alone returns the two-type Seltanor directly. Reads put their inputs in @Query parameters, and
 * writes mostly send @FormUrlEncoded fields over PUT, POST or a DELETE declared through @HTTP.
 * Kotlin default arguments fill in page sizes, flags and timestamps, and Retrofit leaves null
 * query and field values out of the request. Nothing is sent until the returned Observable is
 * subscribed.
 */
package com.seltanor.guadou.comm

import com.seltanor.guadou.comm.bean.Seltanor
import com.seltanor.guadou.comm.bean.SeltanorIngoreE
import com.seltanor.guadou.comm.bean.SeltanorList
import com.seltanor.guadou.entity.AccountAlipayEntity
import com.seltanor.guadou.entity.ActiveShareInfo
import com.seltanor.guadou.entity.AliPayAuth
import com.seltanor.guadou.entity.AliPayInfo
import com.seltanor.guadou.entity.Article
import com.seltanor.guadou.entity.Channel
import com.seltanor.guadou.entity.CheckProductMark
import com.seltanor.guadou.entity.CollegeEntity
import com.seltanor.guadou.entity.CommissionDay
import com.seltanor.guadou.entity.CommissionSummary
import com.seltanor.guadou.entity.CreateTljEntity
import com.seltanor.guadou.entity.CustomerSupplier
import com.seltanor.guadou.entity.DefaultInviteCode
import com.seltanor.guadou.entity.ExistsData
import com.seltanor.guadou.entity.Extra
import com.seltanor.guadou.entity.Fans
import com.seltanor.guadou.entity.FansConfig
import com.seltanor.guadou.entity.FreeBillStatus
import com.seltanor.guadou.entity.HomeTab
import com.seltanor.guadou.entity.ImgCodeData
import com.seltanor.guadou.entity.IncomeItem
import com.seltanor.guadou.entity.KuanzhanDomain
import com.seltanor.guadou.entity.Material
import com.seltanor.guadou.entity.MaterialCategory
import com.seltanor.guadou.entity.MessageTotal
import com.seltanor.guadou.entity.MiniprogramQRCode
import com.seltanor.guadou.entity.MsgItem
import com.seltanor.guadou.entity.OneLoginEntity
import com.seltanor.guadou.entity.OrderExtra
import com.seltanor.guadou.entity.OrderItem
import com.seltanor.guadou.entity.PddAuth
import com.seltanor.guadou.entity.PlatformCategory
import com.seltanor.guadou.entity.PlatformPlan
import com.seltanor.guadou.entity.PopupDialogEntity
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.entity.ProductExtra
import com.seltanor.guadou.entity.QuestItem
import com.seltanor.guadou.entity.SearchWord
import com.seltanor.guadou.entity.SearchablePlatform
import com.seltanor.guadou.entity.SharePoster
import com.seltanor.guadou.entity.ShopDetail
import com.seltanor.guadou.entity.ShopEmptyInfo
import com.seltanor.guadou.entity.ShopListItem
import com.seltanor.guadou.entity.SignInfo
import com.seltanor.guadou.entity.StatisticsSummary
import com.seltanor.guadou.entity.TaobaoAuthEntity
import com.seltanor.guadou.entity.TeacherSupplier
import com.seltanor.guadou.entity.TeamItem
import com.seltanor.guadou.entity.TipContent
import com.seltanor.guadou.entity.TljActivityUrl
import com.seltanor.guadou.entity.TljItem
import com.seltanor.guadou.entity.TransFuntooCode
import com.seltanor.guadou.entity.Transfer
import com.seltanor.guadou.entity.TransformLinkE
import com.seltanor.guadou.entity.TransformLinkEntity
import com.seltanor.guadou.entity.TransformResult
import com.seltanor.guadou.entity.UploadFileEntity
import com.seltanor.guadou.entity.Version
import com.seltanor.guadou.entity.WeixinAccount
import com.seltanor.guadou.global.HomeActiveUiConfig
import io.reactivex.Observable as ApiCall
import okhttp3.MultipartBody as MultipartForm
import com.seldalor.ad.entity.AdDataItem
import com.seldalor.entity.TeamsStat
import com.seldalor.entity.UserCenterData

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Holds the same string as the Domain-Name header on getAdData, which writes that value out as a
 * literal.
 */
const val NEW_CPS = "newCps"

interface RetrofitService {

    /**
     * Sends the account and SMS code as a form body over PUT; register uses the same two field
     * names on account/subscriber and adds the invite fields.
     */
    @FormUrlEncoded
    @PUT("account/subscriber/token")
    fun login(@Field("account") account: String,
              @Field("sms_captcha") smsCaptcha: String): ApiCall<SeltanorIngoreE<Any>>


    /**
     * The path goes as a form field in a PUT body, and Retrofit URL-encodes it, so callers pass it
     * raw.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    @PUT("wechat/mini/qrcode/unlimited")
    fun getMiniCode(@Field("path") path: String): ApiCall<SeltanorIngoreE<MiniprogramQRCode>>

    /**
     * A POST with a single form field whose reply data is typed Any, so it carries no model beyond
     * the wrapper.
     */
    @POST("account/subscriber/inviter/default")
    @FormUrlEncoded
    fun setDefaultInviteCode(@Field("invite_code")inviteCode: String): ApiCall<SeltanorIngoreE<Any>>

    @GET("account/subscriber/logout")
    fun logout(): ApiCall<SeltanorIngoreE<Any>>

    /**
     * The Domain-Name header value equals NEW_CPS. current_version defaults to 296, platform to
     * android and preview to "0", so callers usually pass only screen; these defaults are literals
     * fixed in this declaration.
     */
    @Headers("Domain-Name: newCps")
    @FormUrlEncoded
    @POST("frontend/layout/index")
    fun getAdData(@Field("screen") page: String,
                  @Field("current_version") version: Int = 296,
                  @Field("platform") platform: String = "android",
                  @Field("preview") preview: String = "0"
    ): ApiCall<SeltanorList<AdDataItem, ActiveShareInfo>>

    /**
     * get account info
     */
    @GET("account/subscriber")
    fun getAccount(@Query("time") time: String = System.currentTimeMillis().toString()): ApiCall<SeltanorIngoreE<UserCenterData>>

    /**
     * Returns only the UserLevel part of UserCenterData instead of the whole account.
     */
    @GET("account/subscriber/upgrade/progress")
    fun getUpgradeProgress(): ApiCall<SeltanorIngoreE<UserCenterData.UserLevel>>

    /**
     * Reads statistics/summary and yields a StatisticsSummary, whatever the method name suggests.
     */
    @GET("statistics/summary")
    fun getWithdrawAmount(): ApiCall<SeltanorIngoreE<StatisticsSummary>>

    /**
     * Both fields default to null, and Retrofit leaves null fields out of the form, so a call that
     * passes only nickname sends only the nickname field.
     */
    @POST("account/subscriber")
    @FormUrlEncoded
    fun updateAccount(@Field("nickname") nickname: String? = null,
                      @Field("avatar") avatar: String? = null): ApiCall<SeltanorIngoreE<UserCenterData>>

    /**
     * time defaults to the current milliseconds, evaluated on each call, so two calls a
     * millisecond apart get different URLs; getCustomer does the same.
     */
    @GET("common/teacher")
    fun getTeacher(@Query("time") time: Long = System.currentTimeMillis()): ApiCall<SeltanorIngoreE<TeacherSupplier>>

    @GET("common/customer")
    fun getCustomer(@Query("time") time: Long = System.currentTimeMillis()): ApiCall<SeltanorIngoreE<CustomerSupplier>>


    /**
     * page is a String here, unlike the Int pages of the team lists; the income, fans and
     * all-notifications lists share the MsgItem/Extra shape.
     */
    @GET("common/notification/income")
    fun getIncomeMessage(@Query("page") page: String): ApiCall<SeltanorList<MsgItem, Extra>>

    @GET("common/notification/fans")
    fun getFansMessage(@Query("page") page: String): ApiCall<SeltanorList<MsgItem, Extra>>

    /**
     * Returns MessageTotal items instead of messages and takes no paging parameter.
     */
    @GET("common/official-notification")
    fun getUnreadMessage(): ApiCall<SeltanorList<MessageTotal, Extra>>

    @GET("common/official-notification/all")
    fun getMessage(@Query("page") page: String): ApiCall<SeltanorList<MsgItem, Extra>>


    @GET("statistics/crm/team/header")
    fun getCommissionTeam(): ApiCall<SeltanorIngoreE<Fans>>

    /**
     * Defaults to page 1 with 20 per page; getIndirectlyfans uses the same defaults and getfans
     * raises the page size to 50.
     */
    @GET("statistics/teams/directly")
    fun getDirectlyfans(@Query("page") page: Int = 1, @Query("page_size") pageSize: Int = 20): ApiCall<SeltanorList<TeamItem, Extra>>

    @GET("statistics/teams/indirectly")
    fun getIndirectlyfans(@Query("page") page: Int = 1, @Query("page_size") pageSize: Int = 20): ApiCall<SeltanorList<TeamItem, Extra>>

    @GET("statistics/teams/fans")
    fun getfans(@Query("page") page: Int = 1, @Query("page_size") pageSize: Int = 50): ApiCall<SeltanorList<TeamItem, Extra>>

    @GET("statistics/crm/mini")
    fun getFansConfig(): ApiCall<SeltanorIngoreE<FansConfig>>

    /**
     * time is the current milliseconds as a string, computed per call like getAccount's.
     */
    @GET("statistics/teams/stat")
    fun getTeamsStat(@Query("time") time: String=System.currentTimeMillis().toString()) : ApiCall<SeltanorIngoreE<TeamsStat>>


    /**
     * amount travels as a string form field, so any number formatting is up to the caller.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @PUT("account/subscriber-withdraw")
    @FormUrlEncoded
    fun withdraw(@Field("amount") amount: String): ApiCall<SeltanorIngoreE<Any>>


    /**
     * commission_amount defaults to null, and the form then omits it entirely.
     */
    @FormUrlEncoded
    @PUT("business/product/tlj")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    fun createTlj(@Field("product_id") productId: String, @Field("commission_amount") commissionAmount: Int? = null): ApiCall<SeltanorIngoreE<CreateTljEntity>>

    /**
     * The leading slash makes Retrofit resolve this path from the host root and ignore any path in
     * the base URL; with a base URL that has no path, such as BASE_URL, the result is the same as
     * without the slash.
     */
    @GET("/business/intl/shop")
    fun searchShop(@Query("keyword") keyword: String): ApiCall<SeltanorList<Product, Any>>

    /**
     * Paged tlj commission records, 20 per page by default.
     */
    @GET("statistics/commission/tlj")
    fun getCommissionTljList(@Query("page") page: Int = 1, @Query("page_size") size: Int = 20): ApiCall<SeltanorList<TljItem, Extra>>

    /**
     * Typed with TransformLinkE as the extra part, instead of SeltanorIngoreE or SeltanorList like
     * the other methods.
     */
    @GET("business/transform/parse")
    fun transformLink(@Query("target") target: String): ApiCall<Seltanor<TransformLinkEntity, TransformLinkE>>

    /**
     * getDaTaoKeProduct, getTbLikeProduct and getProductDetailById take the same product_id query
     * and each return a Product from its own endpoint.
     */
    @GET("business/product/dataoke")
    fun getDaTaoKeProduct(@Query("product_id") productId: String): ApiCall<SeltanorIngoreE<Product>>

    @GET("business/product/tblike")
    fun getTbLikeProduct(@Query("product_id") productId: String): ApiCall<SeltanorIngoreE<Product>>

    @GET("business/product/detail")
    fun getProductDetailById(@Query("product_id") productId: String): ApiCall<SeltanorIngoreE<Product>>

    /**
     * transfer_name defaults to an empty string, which is still sent as transfer_name= alongside
     * page=1.
     */
    @GET("business/intl/transfer")
    fun searchTransfer(@Query("transfer_name") transferName: String = "", @Query("page") page: Int = 1): ApiCall<SeltanorList<Transfer, Extra>>

    /**
     * The intl favorite endpoints need only product_id, while the product favorite endpoints below
     * also take platform_id.
     */
    @GET("business/intl/favorite/check")
    fun checkHaimiMark(@Query("product_id") productId: String): ApiCall<SeltanorIngoreE<CheckProductMark>>

    @GET("business/product/favorite/check")
    fun checkProductMark(@Query("product_id") productId: String, @Query("platform_id") platformId: String): ApiCall<SeltanorIngoreE<CheckProductMark>>

    /**
     * Marking is a PUT of form fields and replies with CheckProductMark, the same type the check
     * call returns.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @PUT("business/product/favorite")
    fun setProductMark(@Field("product_id") productId: String, @Field("platform_id") platformId: String): ApiCall<SeltanorIngoreE<CheckProductMark>>

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @PUT("business/intl/favorite")
    fun setHaimiMark(@Field("product_id") productId: String): ApiCall<SeltanorIngoreE<CheckProductMark>>

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "business/intl/favorite", hasBody = true)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    fun deleteHaimiMark(@Field("product_id") productId: String): ApiCall<SeltanorIngoreE<Any>>

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "business/product/favorite", hasBody = true)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    fun deleteMark(@Field("favorite_ids") favoriteIds: String): ApiCall<SeltanorIngoreE<Any>>

    /**
     * Both favorite lists require a title filter and a page with no defaults; an empty title is
     * still sent as product_title=.
     */
    @GET("business/intl/favorite")
    fun getHaimiMarkList(@Query("product_title") productTitle: String, @Query("page") page: Int): ApiCall<SeltanorList<Product, Extra>>

    @GET("business/product/favorite")
    fun getProductMarkList(@Query("product_title") productTitle: String, @Query("page") page: Int): ApiCall<SeltanorList<Product, Extra>>

    @GET("business/product/text-detail")
    fun getProductDetailByText(@Query("text") text: String): ApiCall<SeltanorIngoreE<Product>>

    @GET(" business/product/share")
    fun getProductShare(@Query("product_id") productId: String): ApiCall<SeltanorIngoreE<Product>>

    /**
     * order is passed through unchanged as a query value, and page has no default.
     */
    @GET("business/product/vogue")
    fun getHotProduct(@Query("page") page: Int, @Query("order") order: String): ApiCall<SeltanorList<Product, Extra>>

    /**
     * Every filter defaults to "" rather than null, so omitted filters still go out as empty
     * "key=" pairs. page has no default and follows defaulted parameters, so Kotlin callers must
     * pass it by name. page_size defaults to 10.
     */
    @GET("business/product")
    fun getProductList(@Query("product_title") productTitle: String? = "",
                       @Query("shop_id") shopId: String? = "",
                       @Query("platform_id") platformId: String? = "",
                       @Query("category_id") categoryId: String? = "",
                       @Query("cat_id") catId: String? = "",
                       @Query("source") source: String? = "",
                       @Query("channel_id") channelId: String? = "",
                       @Query("order") order: String? = "",
                       @Query("start_price") startPrice: String? = "",
                       @Query("end_price") endPrice: String? = "",
                       @Query("type") type: String? = "",
                       @Query("flag") flag: String? = "",
                       @Query("device_value") deviceValue: String? = "",
                       @Query("device_encrypt") deviceEncrypt: String? = "MD5",
                       @Query("device_type") deviceType: String? = "IMEI",
                       @Query("product_id") productId: String? = "",
                       @Query("tag_id") tagId: String? = "",
                       @Query("tag_name") tagName: String? = "",
                       @Query("page") page: Int,
                       @Query("page_size") size: String? = "10"
    ): ApiCall<SeltanorList<Product, Extra>>


    /**
     * Suggestions come back as plain strings in the list, with Product as the extra type.
     */
    @GET("business/product/search/suggestion")
    fun getSearchSuggestion(@Query("product_title") productTitle: String): ApiCall<SeltanorList<String, Product>>

    @GET("business/product/hot_words")
    fun getSearchTrending(): ApiCall<SeltanorList<SearchWord, Any>>

    /**
     * The defaults ask for 9 entries and send platform_square_icon=1.
     */
    @GET("business/platform/hot")
    fun queryHotShopList(@Query("page_size") size: Int = 9,
                         @Query("platform_square_icon") plat: Int = 1): ApiCall<SeltanorList<ShopListItem, Any>>

    /**
     * page has a default but the two parameters after it do not, so a Kotlin caller that keeps
     * page = 1 must name categoryId and platformName. country_id defaults to an empty value that
     * is still sent.
     */
    @GET("business/platform")
    fun queryShopList(@Query("page") page: Int = 1,
                      @Query("category_id") categoryId: String,
                      @Query("platform_name") platformName: String,
                      @Query("country_id") countryId: String = ""
    ): ApiCall<SeltanorList<ShopListItem, Extra>>

    @GET("business/intl/platform/plan/detail")
    fun queryOverseasShopPlan(@Query("platform_id") platformId: String): ApiCall<SeltanorIngoreE<PlatformPlan>>

    /**
     * Needs both the product and platform ids and returns ProductExtra instead of a Product.
     */
    @GET("business/intl/product/detail")
    fun queryProductCoupon(@Query("product_id") productId: String,
                           @Query("platform_id") platformId: String): ApiCall<SeltanorIngoreE<ProductExtra>>

    @GET("business/platform/category")
    fun queryShopCategory(): ApiCall<SeltanorList<PlatformCategory, Any>>

    @GET("business/platform/detail")
    fun queryShopDetail(@Query("platform_id") platformId: String): ApiCall<SeltanorIngoreE<ShopDetail>>

    @GET("business/platform/searchable")
    fun querySearchablePlatform(): ApiCall<SeltanorList<SearchablePlatform, Any>>

    @GET("business/platform/empty-tips")
    fun getShopEmptyInfo(): ApiCall<SeltanorIngoreE<ShopEmptyInfo>>

    @GET("business/activity/zero")
    fun queryFreeBillStatus(): ApiCall<SeltanorIngoreE<FreeBillStatus>>

    /**
     * The summary, summary/home and analyze endpoints all map to CommissionSummary.
     */
    @GET("statistics/commission/summary")
    fun getCommissionSummary(): ApiCall<SeltanorIngoreE<CommissionSummary>>

    @GET("statistics/summary/home")
    fun getCommissionSummaryHome(): ApiCall<SeltanorIngoreE<CommissionSummary>>

    @GET("statistics/commission/analyze")
    fun getCommissionAnalyze(): ApiCall<SeltanorIngoreE<CommissionSummary>>

    /**
     * Both bounds default to empty strings, so an unfiltered call still sends start_time= and
     * end_time=.
     */
    @GET("statistics/commission/day")
    fun getCommissionDay(@Query("start_time") startTime: String = "", @Query("end_time") endTime: String = ""): ApiCall<SeltanorIngoreE<CommissionDay>>

    /**
     * type is required, and paging defaults to page 1 of 20.
     */
    @GET("statistics/financial/bill")
    fun getBill(@Query("type") type: String, @Query("page") page: Int = 1, @Query("page_size") size: Int = 20): ApiCall<SeltanorList<IncomeItem, Extra>>

    /**
     * A PUT with no fields; Retrofit sends an empty request body for it.
     */
    @PUT("common/quest/daily-bonus/today")
    fun signToday(): ApiCall<SeltanorIngoreE<Any>>

    /**
     * The setting goes as a string form field named notification; setupNotification below posts a
     * status field to a different path.
     */
    @FormUrlEncoded
    @POST("common/quest/daily-bonus/notification")
    fun updateSignNotification(@Field("notification") status: String): ApiCall<SeltanorIngoreE<Any>>


    @GET("common/quest")
    fun getQuest(): ApiCall<SeltanorList<QuestItem, Any>>

    @GET("common/quest/daily-bonus")
    fun getSignInfo(): ApiCall<SeltanorIngoreE<SignInfo>>

    @GET("common/share/poster")
    fun getSharePoster(): ApiCall<SeltanorIngoreE<SharePoster>>

    @GET("common/material/tab")
    fun getMaterialTab(): ApiCall<SeltanorList<MaterialCategory, Any>>

    /**
     * Home material pages hold 8 items by default; getMaterialContent below keeps that size but
     * requires a tab_id.
     */
    @GET("common/material")
    fun getHomeMaterial(@Query("page") page: Int = 1, @Query("page_size") size: Int = 8): ApiCall<SeltanorList<Material, Extra>>

    /**
     * The optional filters default to empty strings, which Retrofit still sends; passing null
     * instead leaves that filter out of the URL.
     */
    @GET("common/material/v2")
    fun getMaterialContent(@Query("tab_id") tabId: String,
                           @Query("page") page: Int = 1,
                           @Query("page_size") size: Int = 8,
                           @Query("tag_name") tagName: String? = "",
                           @Query("platform_id") platformId: String? = "",
                           @Query("article_title") articleTitle: String? = ""): ApiCall<SeltanorList<Material, Extra>>

    @GET("common/material/article")
    fun getMaterialArticle(@Query("material_id") id: String): ApiCall<SeltanorIngoreE<Article>>

    /**
     * Two overloads share the name bindAlipay, and argument count picks one. Two strings bind by
     * user_id through oauth/alipay/bind and return AliPayInfo. Three strings bind by real name and
     * account on account/subscriber/bind-alipay.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @PUT("oauth/alipay/bind")
    fun bindAlipay(@Field("user_id") userId: String, @Field("sms_captcha") smsCaptcha: String): ApiCall<SeltanorIngoreE<AliPayInfo>>

    @FormUrlEncoded
    @PUT("account/subscriber/bind-alipay")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    fun bindAlipay(@Field("real_name") realName: String, @Field("alipay_account") account: String, @Field("sms_captcha") smsCaptcha: String): ApiCall<SeltanorIngoreE<Any>>

    @GET("oauth/alipay/authorize")
    fun alipayOauth(): ApiCall<SeltanorIngoreE<AliPayAuth>>

    //获取绑定的支付宝信息
    @GET("account/subscriber/alipay")
    fun getAlipayInfo(): ApiCall<SeltanorIngoreE<AccountAlipayEntity>>

    /**
     * id defaults to "1".
     */
    @GET("common/url/kz")
    fun getKZDomain(@Query("id") id: String = "1"): ApiCall<SeltanorIngoreE<KuanzhanDomain>>

    @GET("common/version")
    fun checkVersion(): ApiCall<SeltanorIngoreE<Version>>

    @FormUrlEncoded
    @PUT("common/feedback")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    fun feedback(@Field("feedback") feedback: String): ApiCall<SeltanorIngoreE<Any>>

    @GET("common/college/category")
    fun getCollegeCate(@Query("category_id") cateId: String): ApiCall<SeltanorList<CollegeEntity, Any>>

    /**
     * site_id defaults to null and is then omitted. page follows it with no default, so callers
     * that skip site_id must pass page by name. searchCollegeArticle and recommendCollegeArticle
     * share this path and differ only in their query parameters.
     */
    @GET("common/college/article")
    fun getCollegeArticle(@Query("category_id") cateId: String, @Query("site_id") siteId: String? = null, @Query("page") page: Int): ApiCall<SeltanorList<Article, Extra>>

    @GET("common/college/article")
    fun searchCollegeArticle(@Query("keywords") keywords: String, @Query("page") page: Int): ApiCall<SeltanorList<Article, Extra>>

    @GET("common/college/article/share")
    fun shareArticle(@Query("article_id") articleId: String): ApiCall<SeltanorIngoreE<Any>>

    /**
     * Both flags default to "1", so a bare call sends is_category_group=1 and is_recommend=1.
     */
    @GET("common/college")
    fun getCollege(@Query("is_category_group") flag: String="1",@Query("is_recommend") recommendFlag:String="1"): ApiCall<SeltanorList<CollegeEntity, Any>>

    /**
     * The defaulted flag comes first, so page must be passed by name when the flag stays at "1".
     */
    @GET("common/college/article")
    fun recommendCollegeArticle(@Query("is_recommend") flag:String="1", @Query("page") page: Int): ApiCall<SeltanorList<Article, Extra>>

    /**
     * A POST to common/teacher sets the account, while a GET on the same path is getTeacher;
     * qrcode is left out of the form when null.
     */
    @FormUrlEncoded
    @POST("common/teacher")
    fun setWeixinAccount(@Field("teacher_weixin") weixin: String,
                         @Field("teacher_qrcode") qrcode: String? = null): ApiCall<SeltanorIngoreE<Any>>

    @GET("common/teacher/self")
    fun getWeixinAccount(): ApiCall<SeltanorIngoreE<WeixinAccount>>

    @FormUrlEncoded
    @POST("common/notification/setup")
    fun setupNotification(@Field("status") status: String): ApiCall<SeltanorIngoreE<Any>>

    /**
     * The Kotlin parameter memberId is sent under the key fans_id.
     */
    @GET("statistics/order/fans")
    fun getFansTotal(@Query("fans_id") memberId: String): ApiCall<SeltanorIngoreE<OrderExtra>>

    @GET("statistics/order/summary")
    fun orderSummary(): ApiCall<SeltanorIngoreE<OrderExtra>>

    /**
     * Every filter defaults to an empty string, so all seven keys go out on each call, the empty
     * ones as key=, with page defaulting to 1.
     */
    @GET("statistics/order")
    fun getOrders(@Query("is_self") isSelf: String = "",
                  @Query("status") status: String = "",
                  @Query("page") page: Int = 1,
                  @Query("order_info") orderInfo: String = "",
                  @Query("start_date") startDate: String = "",
                  @Query("end_date") endDate: String = "",
                  @Query("payment_type") paymentType: String = ""
    ): ApiCall<SeltanorList<OrderItem, OrderExtra>>

    @FormUrlEncoded
    @POST("common/material/shared")
    fun sharedAnalysis(@Field("material_id") materialId: String): ApiCall<SeltanorIngoreE<Any>>

    @GET("common/home/tab")
    fun getHomeTab(): ApiCall<SeltanorList<HomeTab, Any>>

    @GET("business/product/tlj/tljFeedback")
    fun tljFeedback(): ApiCall<SeltanorIngoreE<Any>>

    @GET("common/home/config/act202011")
    fun getHomeActiveUi(): ApiCall<SeltanorIngoreE<HomeActiveUiConfig>>

    @GET("common/content")
    fun getTipContent(): ApiCall<SeltanorList<TipContent, Any>>

    @GET("common/popup")
    fun popupDialog(): ApiCall<SeltanorList<PopupDialogEntity, Any>>

    /**
     * The auth_code is passed through as a query value.
     */
    @GET("oauth/alipay/callback/info")
    fun alipayCallback(@Query("auth_code") authCode: String): ApiCall<SeltanorIngoreE<AliPayInfo>>

    @GET("oauth/pdd/callback")
    fun checkPddAuth(): ApiCall<SeltanorIngoreE<PddAuth>>

    @GET("oauth/pdd")
    fun oauthPdd(): ApiCall<SeltanorIngoreE<PddAuth>>

    @GET("taobao/subscriber/config/authorization")
    fun getTaobaoAuthConfig(): ApiCall<SeltanorIngoreE<TaobaoAuthEntity>>

    @GET("common/intl/invite-code")
    fun getDefaultCode(): ApiCall<SeltanorIngoreE<DefaultInviteCode>>

    @GET("business/channel/info")
    fun getChannelInfo(@Query("channel_id") channelId: String): ApiCall<SeltanorIngoreE<Channel>>

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @PUT("business/product/tlj/activity/share")
    fun tljActivityShare(@Field("product_id") productId: String): ApiCall<SeltanorIngoreE<TljActivityUrl>>


    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @PUT("business/product/tlj/activity/buy")
    fun tljActivityBuy(@Field("product_id") productId: String): ApiCall<SeltanorIngoreE<TljActivityUrl>>

    /**
     * authcode is nullable, and Retrofit drops it from the form when null; process_id and token
     * are required.
     */
    @POST("account/subscriber/easy/try")
    @FormUrlEncoded
    fun oneLogin(@Field("process_id") processId: String, @Field("token") token: String,@Field("authcode") authcode: String?): ApiCall<SeltanorIngoreE<OneLoginEntity>>

    /**
     * Takes the same invite fields as register but identifies the user by token instead of account
     * and SMS code.
     */
    @POST("account/subscriber/easy/register")
    @FormUrlEncoded
    fun oneLoginRegister(@Field("token")token: String,
                         @Field("invite_code")inviteCode:String,
                         @Field("invite_account")inviteAccount:String
    ): ApiCall<SeltanorIngoreE<Any>>

    @PUT("account/subscriber")
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    fun register(@Field("account")account: String,
                 @Field("sms_captcha")smsCaptcha:String,
                 @Field("invite_code")inviteCode:String,
                 @Field("invite_account")inviteAccount:String): ApiCall<SeltanorIngoreE<Any>>


    /**
     * The leading slash resolves the path from the host root. hasBody = true with no fields makes
     * Retrofit send an empty body on this DELETE.
     */
    @HTTP(method = "DELETE", path = "/account/subscriber", hasBody = true)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    fun unregister(): ApiCall<SeltanorIngoreE<Any>>


    @POST("common/upload")
    @Multipart
    fun uploadImage(@Part files:List<MultipartForm.Part>): ApiCall<SeltanorIngoreE<UploadFileEntity>>

    @GET("account/subscriber/exists")
    fun isAccountExists(@Query("account") account: String): ApiCall<SeltanorIngoreE<ExistsData>>

    /**
     * account is required; time changes on each call and format defaults to json.
     */
    @GET("common/captcha/simple")
    fun captchaSimple(@Query("account") account: String,
                      @Query("time") time: String = System.currentTimeMillis().toString(),
                      @Query("format") format: String = "json"
    ): ApiCall<SeltanorIngoreE<ImgCodeData>>

    /**
     * Although this is a POST, all three values travel as query parameters and the body is empty.
     */
    @POST("common/captcha/sms")
    fun captchaSms(@Query("account") account: String,
                @Query("simple_captcha") simpleCaptcha: String,
                @Query("scene") scene:String,
                ): ApiCall<SeltanorIngoreE<Any>>


    /**
     * Only url_source is required; every other key defaults to null and stays out of the URL
     * unless given.
     */
    @GET("business/transform/any")
    fun transform(@Query("url_source") urlSource: String,
                  @Query("target") target:String? = null,
                  @Query("coupon") coupon:String? = null,
                  @Query("activity_id") activityId:String? = null,
                  @Query("shop_id") shopId:String? = null,
                  @Query("item_id") itemId:String? = null,
                  @Query("platform_id") platformId:String? = null,
                  @Query("product_id") productId:String? = null
    ): ApiCall<SeltanorIngoreE<TransformResult>>


    /**
     * transformShop looks up by product_id and transformShopById by shop_id on a different path,
     * and both yield TransformResult.
     */
    @GET("business/transform/shop")
    fun transformShop(@Query("product_id") productId:String): ApiCall<SeltanorIngoreE<TransformResult>>

    @GET("business/shop/transform")
    fun transformShopById(@Query("shop_id") shopId:String): ApiCall<SeltanorIngoreE<TransformResult>>

    /**
     * The text goes as a form field, so Retrofit URL-encodes it inside the body.
     */
    @FormUrlEncoded
    @POST("common/activity/code")
    fun transFuntooCode(@Field("text")text:String): ApiCall<SeltanorIngoreE<TransFuntooCode>>
}
