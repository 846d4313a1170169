/*
 * Hosts a StoreListFragment under a header titled from the StoreInfo sent in the intent.
 * startIntent builds that intent under the STORE_INFO key, and onCreate reads it back.
 */
package com.seltanor.guadou.activity.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.seltanor.fentu.R
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.util.addOnClickListener

/**
 * 商家列表页
 */
class StoreListActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Without the extra, the screen closes before any layout or fragment is set up.
    if (!intent.hasExtra(STORE_INFO)) {
      finish()
      return
    }
    setContentView(R.layout.activity_product_list)
    // This cast depends on startIntent having stored a StoreInfo under this key.
    val info = intent.getSerializableExtra(STORE_INFO) as StoreInfo
    findViewById<ImageView>(R.id.iv_back).addOnClickListener { finish() }
    findViewById<TextView>(R.id.tv_title).text = info.page_title
    val storeFragment = StoreListFragment(info)
    val ag = supportFragmentManager.beginTransaction()
    ag.add(R.id.fl_content, storeFragment)
    ag.commit()
  }

  companion object {
    const val STORE_INFO = "store_info"

    /**
     * Callers start the activity with the returned intent; the StoreInfo travels as a Serializable
     * extra.
     */
    fun startIntent(context: Context, storeInfo: StoreInfo): Intent {
      val intent = Intent(context, StoreListActivity::class.java)
      intent.putExtra(STORE_INFO, storeInfo)
      return intent
    }
  }
}
