/*
 * Binds each ShopListItem into an item_store_h row: it sets the title, logo and subtitle, shows
 * the description only when it has text, and makes the divider visible.
 */
package com.seltanor.guadou.activity.shop

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.seltanor.fentu.R
import com.seltanor.guadou.adapter.BaseRecyclerViewAdapter
import com.seltanor.guadou.entity.ShopListItem
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.setVisible

/**
 * 店铺搜索Adapter
 */
class StoreSearchAdapter :BaseRecyclerViewAdapter<ShopListItem>(R.layout.item_store_h){
    override fun bindItemView(itemView: View, position: Int, item: ShopListItem) {
        itemView.findViewById<TextView>(R.id.tv_name).text=item.platform_title
        itemView.findViewById<ImageView>(R.id.iv_logo).loadImage(item.platform_icon)
       // Both branches set visibility because a recycled row may still carry the other state from
       // a previous item.
       if(item.platform_short_description.isNullOrBlank()){
           itemView.findViewById<TextView>(R.id.tv_des).visibility=View.GONE
       }else {
           itemView.findViewById<TextView>(R.id.tv_des).visibility = View.VISIBLE
           itemView.findViewById<TextView>(R.id.tv_des).text = item.platform_short_description
       }
        itemView.findViewById<TextView>(R.id.tv_rebate).text=item.platform_subtitle
        itemView.findViewById<View>(R.id.view_line).setVisible()
        // The tag joins platform id and title, so id "12" with title "Shop" gives "12Shop".
        itemView.tag= item.platform_id + item.platform_title
    }
}
