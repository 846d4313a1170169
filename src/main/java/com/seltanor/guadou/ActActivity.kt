/*
 * Hosts a ChannelFragment for one channel: the "data" extra is passed on as the ad index and the
 * "data1" extra as the channel id. The fragment is added at once, so content loading does not wait
 * for the getChannelInfo request that later fills in the title bar.
 */
package com.seltanor.guadou

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.seltanor.fentu.R
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.util.addOnClickListener

class ActActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_act_fragment)
        val iv_back = findViewById<ImageView>(R.id.iv_back)
        iv_back.addOnClickListener {
            finish()
        }

        val adIndex = intent.getStringExtra("data")
        val activityId = intent.getStringExtra("data1")

        val transaction = supportFragmentManager.beginTransaction()

        val productsInfo = ProductsInfo().apply {
            channel_id = activityId
            source = "channel"
        }

        transaction.add(R.id.content, ChannelFragment(adIndex, productsInfo))
        transaction.commit()

        request(FentuApplication.retrofit.getChannelInfo(activityId)) {
            val tv_title = findViewById<TextView>(R.id.tv_title)
            // `d` is asserted non-null, so a response without a payload throws inside this
            // callback.
            tv_title.text = it.d!!.channel_title
        }
    }

}
