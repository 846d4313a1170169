/*
 * Binds each Product to a list row showing its image, an optional country icon, store names,
 * title, price text, a coupon countdown and at most three tags. The checked flag lives on each
 * Product rather than the view, so recycled rows restore it on bind, and getCheckedList and
 * setCheckAll read and write it across all rows. Setting uiType rebinds every row, and only
 * "horizontal_choose" shows the checkbox.
 */
package com.seltanor.guadou.activity.product

import android.view.View
import android.widget.TextView
import com.seltanor.fentu.R
import com.seltanor.guadou.adapter.BaseRecyclerViewAdapter
import com.seltanor.guadou.entity.Product
import com.seltanor.guadou.util.DateUtils
import com.seltanor.guadou.util.inflate
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.nex3z.flowlayout.FlowLayout
import kotlinx.android.synthetic.main.item_product_haimi.view.*
import java.util.Date

class HaimiProductAdapter : BaseRecyclerViewAdapter<Product>(R.layout.item_product_haimi) {

    /**
     * Any value other than "horizontal_choose" hides the checkbox.
     */
    var uiType = "horizontal"
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Builds a comma-joined id list from items that pass validate() and are checked, e.g. ids 5
     * and 9 give "5,9"; if none match it returns an empty string.
     */
    fun getCheckedList(): String {
        var checked = ""
        itemList.forEach {
            if (it.validate() && it.isChecked) {
                checked += "${it.product_id},"
            }
        }
        if (checked.length > 0) {
            checked = checked.substring(0, checked.length - 1)
        }
        return checked
    }


    /**
     * Items failing validate() keep their current flag.
     */
    fun setCheckAll(isChecked:Boolean) {
        itemList.forEach {
            if (it.validate())
                it.isChecked = isChecked
        }
        notifyDataSetChanged()

    }

    override fun bindItemView(itemView: View, position: Int, item: Product) {
        if (uiType == "horizontal_choose") {
            itemView.cb_mark.setVisible()
        } else {
            itemView.cb_mark.setGone()
        }
        // Cleared first so that setting isChecked on a recycled view does not fire the previous
        // item's listener and overwrite that item's state.
        itemView.cb_mark.setOnCheckedChangeListener(null)
        itemView.cb_mark.isChecked = item.isChecked
        itemView.cb_mark.setOnCheckedChangeListener { _, isChecked ->
            item.isChecked = isChecked
        }
        itemView.iv_product_img.loadImage(item.product_main_picture)
        if (item.country_icon.isNullOrEmpty()) {
            itemView.iv_product_country.setGone()
        } else {
            itemView.iv_product_country.setVisible()
            itemView.iv_product_country.loadImage(item.country_icon)
        }
        itemView.tv_product_store_name.text = item.platform_title
        itemView.tv_product_store_sub_title.text = item.platform_subtitle
        itemView.tv_product_title.text = item.product_title
        itemView.tv_price.text = item.product_subtitle
        if (item.coupon_end_time.isNullOrEmpty()) {
            itemView.tv_time_count.setGone()
        } else {
            itemView.tv_time_count.setVisible()
            // Remaining coupon time: whole days if more than one day, else hours and minutes
            val hms = (DateUtils.ymdhmsToLong(item.coupon_end_time!!) - Date().time)
            // Whole hours left, truncated. Because the test is day > 1, 50 hours gives day 2 and
            // "2天", while 47 hours gives day 1 and falls to the hours-and-minutes text.
            val all = hms / 1000 / 60 / 60
            val day = all / 24
            if (day > 1) {
                itemView.tv_time_count.text = "剩余：${day.toInt()}天"
            } else {
                // Minutes come from the remainder of hms after whole hours, e.g. 47h30m prints
                // "47小时30分钟".
                itemView.tv_time_count.text = "剩余：${all.toInt()}小时${(hms % (1000 * 60 * 60) / 1000 / 60).toInt()}分钟"

            }

        }
        // Cleared because rows are recycled; otherwise tags from earlier items would pile up.
        itemView.fl_product_tags.removeAllViews()
        // Show at most the first three platform tags
        item.platform_tags.forEachIndexed { index, tag ->
            if (index < 3) {
                val v = itemView.fl_product_tags.inflate(R.layout.view_store_tag, false) as TextView
                v.text = tag.name
                itemView.fl_product_tags.addView(v)
            }
        }

    }
}
