package com.seltanor.guadou.activity.message

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.activity.home.unreadMsgCountTotal
import com.seltanor.guadou.adapter.BaseRecyclerViewAdapter
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.MsgItem
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.view.LoadMoreRecycleView
import com.seldalor.activity.AdRecyclerAdapter
import com.seldalor.activity.AdSupporter
import com.seldalor.activity.PageLinkManager
import com.seldalor.activity.UnreadCountEvent
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_normal_list.*
import kotlinx.android.synthetic.main.item_message.view.*

class MessageListActivity : BaseActivity() {


    companion object {
        const val MSG_TYPE = "MSG_TYPE"
        const val MSG_INCOME = "msg-income"
        const val MSG_FANS = "msg-fans"
        const val MSG_SYSTEM = "msg-system"
    }


    var pageIndex = 1
    val msgAdapter = MessageAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_normal_list)
        val msg_type = intent.getStringExtra(MSG_TYPE)


        tv_title.text = when (msg_type) {
            MSG_INCOME -> "收益消息"
            MSG_FANS -> "粉丝消息"
            MSG_SYSTEM -> "系统消息"
            else -> "消息中心"
        }

        iv_back.addOnClickListener {
            finish()
        }


        rv.adapter = msgAdapter
        rv.layoutManager = LinearLayoutManager(this)

        rv.onLoadMoreListener = object : LoadMoreRecycleView.OnLoadMoreListener {
            override fun onLoadMore() {
                getData(false)
            }

        }
        getData()

        getAd()
    }

    private fun getAd() {
        val adRecyclerAdapter = AdRecyclerAdapter(this)
        rv_ad.layoutManager = LinearLayoutManager(this)
        rv_ad.adapter = adRecyclerAdapter
        rv_ad.isNestedScrollingEnabled = false
        val adView = rv_ad
        // If MSG_TYPE is absent, Kotlin string concatenation gives the scene "fentu-null".
        val adScene = "fentu-" + intent.getStringExtra(MSG_TYPE)

        val adSupporter = AdSupporter(this, adRecyclerAdapter, true, adScene)
        request(FentuApplication.retrofit.getAdData(adScene), { adListBean ->
            adSupporter.setItems(adListBean.d!!)
            adView.setVisible(true)
        }, {
        }, {
            adView.setGone()
        }, false)
    }

    /**
     * 获取消息列表数据接口
     * @param isFirst Boolean 是不是第一页
     */
    private fun getData(isFirst: Boolean = true) {
        //设置标示
        if (isFirst) {
            pageIndex = 1
        } else {
            // The page number advances before the request is sent, so each load-more call asks for
            // the next page.
            pageIndex++
        }
        val result = when (intent.getStringExtra(MSG_TYPE)) {
            MSG_INCOME -> {
                //收益消息
                FentuApplication.retrofit.getIncomeMessage(pageIndex.toString())
            }
            MSG_FANS -> {
                //粉丝消息
                FentuApplication.retrofit.getFansMessage(pageIndex.toString())
            }
            MSG_SYSTEM -> {
                //系统消息
                FentuApplication.retrofit.getMessage(pageIndex.toString())
            }
            else -> return
        }


        request(result, { msgListBean ->
            if (isFirst) {
                //设置数据内容
                msgAdapter.itemList = msgListBean.d!!

                //修改上一个界面的消息数量
                unreadMsgCountTotal = 0
                //通知大厅未读消息数量改变
                EventBus.getDefault().post(UnreadCountEvent(0))
            } else {
                // Later pages are appended. The list is cast to ArrayList because addDate takes
                // that type.
                msgAdapter.addDate(msgListBean.d!! as ArrayList<MsgItem>)
            }

            val extra = msgListBean.e
            //是否加载更多
            if (extra!!.total > msgAdapter.itemCount) {
                rv.needMore = true
            } else {
                msgAdapter.addFoot(MsgItem())
            }
        })
    }

    inner class MessageAdapter : BaseRecyclerViewAdapter<MsgItem>(R.layout.item_message) {

        override fun bindItemView(itemView: View, position: Int, item: MsgItem) {
            // Items that fail validate() are left unbound.
            if (!item.validate())
                return

            itemView.tv_time.text = item.create_time
            itemView.tv_title.text = item.title
            itemView.tv_content.text = item.content
            if (TextUtils.isEmpty(item.avatar)) {
                itemView.iv_avatar.setGone()
            } else {
                itemView.iv_avatar.setVisible()
                itemView.iv_avatar.loadImage(item.avatar)
            }

            // The listener is set again on every bind, so a recycled view opens the link of the
            // item it now shows. An empty link does nothing.
            itemView.view_bg.addOnClickListener {
                if (item.link.isNotEmpty()) {
                    PageLinkManager.getInstance().openPageLink(itemView.context, item.link)
                }
            }

        }
    }
}
