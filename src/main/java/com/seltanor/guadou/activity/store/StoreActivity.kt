/*
 * Shows one shop's page. It reads a platformId from the intent and fetches the shop detail through
 * the shared retrofit service. It then fills the header and up to three tags. After that it builds
 * a three-page pager (products, description, strategy) tied to a tab layout. The pager gets its
 * adapter only inside the detail callback, after platformId has been set.
 */
package com.seltanor.guadou.activity.store

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.ProductsInfo
import com.seltanor.guadou.activity.BaseActivity
import com.seltanor.guadou.activity.product.ProductListFragment
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.ShopDetail
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.inflate
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.loadImage
import com.google.android.material.tabs.TabLayout
import com.seldalor.browser.ComWebViewActivity
import com.nex3z.flowlayout.FlowLayout
import android.widget.TextView

/**
 * 平台商家页
 */
class StoreActivity : BaseActivity() {

  /**
   * Set from the intent in initStoreInfo and later copied into ProductsInfo by initViewPage; it
   * stays empty until the intent is read.
   */
  var platformId: String = ""

  override fun onCreate(savedInstanceState: Bundle?) {
    // The pager's fragments are not restored, so its adapter hands out this screen's own pages,
    // built with their tab's arguments.
    super.onCreate(null)
    setContentView(R.layout.activity_store)
    findViewById<ImageView>(R.id.iv_back).addOnClickListener { finish() }
    initStoreInfo()
  }

  private fun initStoreInfo() {
    // The !! throws if the launching intent has no "platformId"; StoreListFragment supplies it
    // from the tapped shop.
    platformId = intent.getStringExtra("platformId")!!

    request(FentuApplication.retrofit.queryShopDetail(platformId), { resp ->
      val storeInfo = resp.d!!

      // The store button is shown only once the response arrives, because its click handler needs
      // the response's link and title.
      findViewById<TextView>(R.id.tv_to_store).setVisible()
      findViewById<TextView>(R.id.tv_to_store).addOnClickListener {
        ComWebViewActivity.startWithTitle(this, storeInfo.platform_link, storeInfo.platform_title)
      }
      findViewById<TextView>(R.id.tv_title).text = storeInfo.platform_title
      findViewById<ImageView>(R.id.iv_country).loadImage(storeInfo.country_icon)
      findViewById<ImageView>(R.id.iv_store).loadImage(storeInfo.platform_icon)
      findViewById<TextView>(R.id.tv_store_name).text = storeInfo.platform_title
      findViewById<TextView>(R.id.tv_store_sub_title).text = storeInfo.platform_subtitle
      // Clearing first means the row holds only this response's tags.
      findViewById<FlowLayout>(R.id.fl_tags).removeAllViews()
      // at most three tags are shown
      storeInfo.platform_tags.forEachIndexed { index, s ->
        if (index < 3) {
          // With five tags, indices 0 to 2 are inflated and added, and indices 3 and 4 are
          // skipped.
          val tvTag = findViewById<FlowLayout>(R.id.fl_tags).inflate(R.layout.view_store_tag, false) as TextView
          tvTag.text = s.name
          findViewById<FlowLayout>(R.id.fl_tags).addView(tvTag)
        }
      }
      // The pager is built only now, because two of its pages need the fetched description and
      // strategy.
      initViewPage(resp.d!!)
    })
  }

  fun initViewPage(storeInfo: ShopDetail) {
    val explain = storeInfo.platform_description
    // Only the first strategy entry is used; an empty list yields "", which StoreDetailFragment
    // shows as its empty state.
    val strategy = if (storeInfo.platform_strategy.isNotEmpty()) storeInfo.platform_strategy.get(0) else ""
    val productsInfo = ProductsInfo()
    productsInfo.platform_id = platformId
    // The order of these pages must match the titles on the next line, since getItem and
    // getPageTitle share the same index.
    val fragments = listOf(ProductListFragment(productsInfo), StoreDetailFragment(explain), StoreDetailFragment(strategy))
    val titles = listOf("商品", "详情", "攻略")
    // With this behavior, only the current page is resumed; StoreDetailFragment loads its url in
    // onResume, so a detail page loads when it becomes current.
    findViewById<ViewPager>(R.id.pager).adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
      override fun getCount(): Int {
        return 3
      }

      override fun getItem(p0: Int): Fragment {
        return fragments.get(p0)
      }

      override fun getPageTitle(position: Int): CharSequence {
        return titles.get(position)
      }
    }
    // A limit of 3 covers every page, so the views of all three pages stay alive while the user
    // switches tabs.
    findViewById<ViewPager>(R.id.pager).offscreenPageLimit = 3
    findViewById<TabLayout>(R.id.indicator).setupWithViewPager(findViewById<ViewPager>(R.id.pager))
    // Selects the products tab as the starting page.
    findViewById<TabLayout>(R.id.indicator).getTabAt(0)!!.select()
  }
}
