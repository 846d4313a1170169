/*
 * Shows a paged product ranking for the category id passed in the launch intent, with a live
 * countdown to the next midnight. onCreate checks the id and sets up the load-more list, a
 * skeleton placeholder and the timer, then loads page 1. getProductRank either resets or advances
 * pageIndex: the first page replaces the list and hides the skeleton, while later pages append.
 * Any EventMessage from EventBus reloads from page 1. onDestroy cancels the timer and unregisters
 * from EventBus.
 */
package com.seltanor.guadou.activity.product

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.adapter.ProductAdapter
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.util.StatusUtil
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.post
import com.seltanor.guadou.util.toast
import com.seltanor.guadou.view.LoadMoreRecycleView
import com.seltanor.guadou.view.skeleton.Skeleton
import com.seltanor.guadou.view.skeleton.SkeletonScreen
import com.seldalor.activity.EventMessage
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_product_rank.*
import java.util.Calendar
import java.util.Date

class ProductRankActivity : BaseActivity() {
    private lateinit var skeletonScreen: SkeletonScreen
    /**
     * Page number of the most recent request, starting at 1.
     */
    var pageIndex = 1
    private lateinit var productAdapter: ProductAdapter

    companion object {
        const val CID = "CID"

        //商品排行榜
        fun start(context: Context, rankCid: String) {
            val starter = Intent(context, ProductRankActivity::class.java)
            starter.putExtra("CID", rankCid)
            context.startActivity(starter)
        }
    }

    override fun setStatusBarColor() {
        StatusUtil.setTranslucentForImageView(this, 0, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setContentView(R.layout.activity_product_rank)
        val cid = intent.getStringExtra(CID)
        // If the id is missing, the activity shows a toast and closes without building the list or
        // starting the timer.
        if (cid.isNullOrBlank()) {
            onErr()
            return
        }
        iv_back.addOnClickListener {
            finish()
        }

        rv_products.onLoadMoreListener = object : LoadMoreRecycleView.OnLoadMoreListener {
            override fun onLoadMore() {
                getProductRank(false)
            }
        }

        rv_products.setLayoutManager(LinearLayoutManager(this))

        productAdapter = ProductAdapter("排行榜" + intent.getStringExtra(CID)).apply {
            uiType = "horizontal_rank"
        }

        // Shows five placeholder rows over the list until the first non-empty page calls hide().
        skeletonScreen = Skeleton.build(rv_products).apply {
            itemCount = 5
            realAdapter = productAdapter
            skeletonLayout = R.layout.item_skeleton_product_horizontal
        }
        skeletonScreen.show()


        initTimer()
        getProductRank()
    }

    internal fun initTimer() {
        // A lenient Calendar rolls hour 24 over to 00:00 of the next day, so this is the coming
        // midnight.
        var startTime = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 24) //时
            set(Calendar.MINUTE, 0)       //分
            set(Calendar.SECOND, 0)       //秒
        }.time.time
        if (startTime < Date().time) {
            startTime = Calendar.getInstance().apply {
                add(Calendar.DATE,1)
                set(Calendar.HOUR_OF_DAY, 24) //时
                set(Calendar.MINUTE, 0)       //分
                set(Calendar.SECOND, 0)       //秒
            }.time.time
        }
        // For example, at 22:30:00 the span is 5,400,000 ms, or 1.5 hours.
        val timerSpan = startTime - Date().time

        timer = object : CountDownTimer(timerSpan, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Each unit is prefixed with "0" and only its last two characters are kept, so 1
                // becomes "01" and 12 becomes "12". With 5,400,000 ms left, this shows 01:30:00.
                val hour = "0" + ((millisUntilFinished / 1000 / 60 / 60) % 24)
                tv_timer_hour.text = hour.substring(hour.length - 2, hour.length)
                val minute = "0" + millisUntilFinished / 1000 % 3600 / 60
                tv_timer_minute.text = minute.substring(minute.length - 2, minute.length)
                val second = "0" + millisUntilFinished / 1000 % 3600 % 60
                tv_timer_second.text = second.substring(second.length - 2, second.length)
            }

            override fun onFinish() {
                // Starts a new countdown to the following midnight.
                initTimer()
            }
        }
        timer.start()
    }

    private lateinit var timer: CountDownTimer


    override fun onDestroy() {
        super.onDestroy()
        // The timer is never created when onCreate returns early for a missing id, so this check
        // avoids touching an uninitialized property.
        if (::timer.isInitialized) timer.cancel()
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus delivers events to this method on the main thread. The event's contents are
     * ignored.
     */
    fun onEventMainThread(event: EventMessage?) {
        getProductRank()
    }

    private fun getProductRank(isFirst: Boolean = true) {
        if (isFirst) {
            pageIndex = 1
        } else {
            pageIndex++
        }
        request(FentuApplication.retrofit.getProductList(page = pageIndex, order = "rank", catId = intent.getStringExtra(CID)), {
            if (isFirst) {
                it.d!!.run {
                    // An empty first page is handled like a missing id: the activity shows the
                    // toast and closes.
                    if (isEmpty()) {
                        onErr()
                        return@request
                    }
                    skeletonScreen.hide()
                    productAdapter.refresh(it.d!!)
                }
            } else productAdapter.addList(it.d!!)
            // If the server total is larger than the number of adapter items, more pages are
            // enabled. Otherwise a blank Product is appended to the list.
            it.e!!.run { if (total > productAdapter.itemCount) rv_products.needMore = true else productAdapter.addProduct(Product()) }
        }, {}, {
            // The error state's retry reloads from page 1.
            skeletonScreen.showErr { getProductRank() }
        })
    }

    private fun onErr() {
        toast("排行榜生成中,请稍后再试~~")
        // Closes the activity 500 ms after the toast.
        post(500) { finish() }
    }
}
