/*
 * Lists shops page by page for the country in StoreInfo, using SearchFragment's pageIndex, keyword
 * and rvData. search fetches a page, shows the empty image when the total is zero, and replaces
 * the list on page 1 or appends to it on later pages. It then either flags that more pages exist
 * or adds a footer item. Tapping a shop opens StoreActivity with that shop's platform_id.
 */
package com.seltanor.guadou.activity.store

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.activity.search.SearchFragment
import com.seltanor.guadou.adapter.BaseRecyclerViewAdapter
import com.seltanor.guadou.adapter.ItemOnClickListener
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.entity.ShopListItem
import com.seltanor.guadou.util.inflate
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.nex3z.flowlayout.FlowLayout

class StoreListFragment(val info: StoreInfo) : SearchFragment(1) {
    // The framework recreates a fragment through a no-argument constructor; this one falls back to default info.
    constructor() : this(StoreInfo())


  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The listener and adapter are attached after super.onViewCreated, because rvData comes from
    // the superclass.
    dataAdapter.itemOnClickListener = object : ItemOnClickListener<ShopListItem>() {
      override fun onClick(item: ShopListItem, position: Int) {
        val intent = Intent(activity, StoreActivity::class.java)
        intent.putExtra("platformId", item.platform_id)
        startActivity(intent)
      }
    }
    rvData.adapter = dataAdapter
  }

  override fun search() {
    // The no-argument constructor gives an empty country_id, which is then sent as the country
    // filter.
    request(FentuApplication.retrofit.queryShopList(pageIndex, "", keyword, info.country_id), {
      // A total of zero shows the empty image, hides the list, and returns before any list update.
      if (it.e!!.total == 0) {
        view!!.findViewById<ImageView>(R.id.iv_empty).setVisible()
        rvData.setGone()
        return@request
      }
      view!!.findViewById<ImageView>(R.id.iv_empty).setGone()
      rvData.setVisible()
      if (pageIndex == 1) {
        dataAdapter.itemList = it.d!!
      } else {
        dataAdapter.addDate(it.d!! as ArrayList<ShopListItem>)
      }
      // For example, with a total of 25 and 20 items loaded, needMore is set; once 25 are loaded,
      // a blank ShopListItem is added as the footer.
      if (dataAdapter.itemList.size < it.e!!.total) {
        rvData.needMore = true
      } else {
        dataAdapter.addFoot(ShopListItem())
      }
    })
  }

  /**
   * This is created with the fragment, so it exists before onViewCreated and search use it.
   */
  val dataAdapter = StoreAdapter()

  inner class StoreAdapter : BaseRecyclerViewAdapter<ShopListItem>(R.layout.item_store) {

    override fun bindItemView(itemView: View, position: Int, item: ShopListItem) {
      itemView.findViewById<ImageView>(R.id.iv_country).loadImage(item.country_icon)
      itemView.findViewById<ImageView>(R.id.iv_store).loadImage(item.platform_icon)
      itemView.findViewById<TextView>(R.id.tv_store_name).text = item.platform_title
      itemView.findViewById<TextView>(R.id.tv_store_sub_title).text = item.platform_subtitle
      // Recycled item views keep the tags from their previous binding, so the row is cleared
      // before it is refilled.
      itemView.findViewById<FlowLayout>(R.id.fl_tags).removeAllViews()
      // at most three tags are shown
      item.platform_tags.forEachIndexed { index, s ->
        if (index < 3) {
          val tvTag = itemView.findViewById<FlowLayout>(R.id.fl_tags).inflate(R.layout.view_store_tag, false) as TextView
          tvTag.text = s.name
          itemView.findViewById<FlowLayout>(R.id.fl_tags).addView(tvTag)
        }
      }
    }
  }
}
