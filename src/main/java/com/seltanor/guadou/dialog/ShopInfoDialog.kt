/*
 * Shows one shop's details in a bottom sheet, built from the ShopDetail passed to the constructor.
 * onCreateView fills the title and the two HTML text blocks, builds the tag rows once, and builds
 * the commission table in its collapsed form. Each section header gets a click handler that
 * toggles its content and swaps the chosen/unchosen icon. The commission table is rebuilt from
 * scratch on every expand or collapse, and the two flags below carry its state between those
 * clicks.
 */
package com.seltanor.guadou.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.seltanor.fentu.R
import com.seltanor.guadou.entity.ShopDetail
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible

/**
 * The shop data lives only in this constructor argument and is never written to the fragment's
 * arguments, so it is not kept when the fragment is recreated.
 */
class ShopInfoDialog(private val shopInfo: ShopDetail) : BaseBottomSheetDialogFragment() {
    /**
     * No-argument form that a fragment needs for recreation; it yields an empty ShopDetail, which
     * onCreate then dismisses.
     */
    constructor() : this(ShopDetail())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy rebuilt by the framework lost its shop, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    /**
     * True while the commission table lists every entry rather than the first three; set by each
     * initCommission call and read by the expand handler to choose its icon.
     */
    private var isShowAllCommission: Boolean = false
    /**
     * When true, the next tap on the commission header shows the table; each tap flips it.
     */
    private var isShowCommission: Boolean = true

    /**
     * Clears the commission container and refills it with a grey header row followed by entries.
     * With 5 entries and showAll false, it adds the header plus indices 0 to 2, giving 4 rows, and
     * shows the expand control because 5 > 3.
     */
    private fun initCommission(view: View, showAll: Boolean) {
        isShowAllCommission = showAll
        // With no entries the container is hidden and the expand control is left as it was.
        if (shopInfo.platform_plan.plan_commission.isEmpty()) {
            view.findViewById<LinearLayout>(R.id.ll_commission_content).setGone()
            return
        }
        // The expand control appears only when there are more than three entries, the number shown
        // when collapsed.
        if (shopInfo.platform_plan.plan_commission.size > 3) {
            view.findViewById<LinearLayout>(R.id.ll_all_commission).setVisible()
        } else {
            view.findViewById<LinearLayout>(R.id.ll_all_commission).setGone()
        }
        // Clearing first keeps repeated calls from stacking duplicate rows.
        view.findViewById<LinearLayout>(R.id.ll_commission_content).removeAllViews()

        view.findViewById<LinearLayout>(R.id.ll_commission_content).apply {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_shop_commission, null, false)
            itemView.findViewById<TextView>(R.id.tv_commission_name).apply {
                this.text = "类目"
            }
            itemView.findViewById<TextView>(R.id.tv_commission_name).setTextColor(Color.parseColor("#999999"))
            itemView.findViewById<TextView>(R.id.tv_commission_value).apply {
                this.text = "返利"
            }
            itemView.findViewById<TextView>(R.id.tv_commission_value).setTextColor(Color.parseColor("#999999"))
            view.findViewById<LinearLayout>(R.id.ll_commission_content).addView(itemView)
        }
        // forEachIndexed is inline, so the return in the next line leaves initCommission itself at
        // index 3 when collapsed, skipping every later entry.
        shopInfo.platform_plan.plan_commission.forEachIndexed { index, item ->
            if (!showAll && index > 2) return
            view.findViewById<LinearLayout>(R.id.ll_commission_content).apply {
                val itemView = LayoutInflater.from(context).inflate(R.layout.item_shop_commission, null, false)
                itemView.findViewById<TextView>(R.id.tv_commission_name).apply {
                    this.text = item.commission_title
                }
                itemView.findViewById<TextView>(R.id.tv_commission_value).apply {
                    this.text = item.commission_rate
                }
                // Even-indexed rows (0, 2, 4, …) get a white background, which gives the table
                // alternating row colours.
                if (index % 2 == 0) {
                    itemView.setBackgroundColor(Color.WHITE)
                }
                view.findViewById<LinearLayout>(R.id.ll_commission_content).addView(itemView)
            }
        }
    }

    /**
     * Builds one row per tag category; with no categories, both the tag header and its content are
     * hidden and no toggle has anything to show.
     */
    private fun initTag(view: View) {
        if (shopInfo.platform_tag.isEmpty()) {
            view.findViewById<LinearLayout>(R.id.ll_shop_tag).setGone()
            view.findViewById<LinearLayout>(R.id.ll_tag_content).setGone()
            return
        }

        // Rows are inflated with the commission container's context but are added to the tag
        // container.
        shopInfo.platform_tag.forEach { item ->
            view.findViewById<LinearLayout>(R.id.ll_commission_content).apply {
                val itemView = LayoutInflater.from(context).inflate(R.layout.item_shop_commission, null, false)
                itemView.findViewById<TextView>(R.id.tv_commission_name).setTextColor(Color.parseColor("#444444"))
                itemView.findViewById<TextView>(R.id.tv_commission_name).apply {
                    this.text = item.cat_name
                }
                itemView.findViewById<TextView>(R.id.tv_commission_value).setTextColor(Color.parseColor("#666666"))
                val buffer = StringBuffer()
                // Joins the tag names with "、", adding none after the last, so tags A, B, C become
                // "A、B、C" and a single tag has no separator.
                item.tag_list.forEachIndexed { index, tag ->
                    buffer.append(tag.name)
                    if (index != item.tag_list.size - 1) buffer.append("、")
                }
                itemView.findViewById<TextView>(R.id.tv_commission_value).apply {
                    this.text = buffer.toString()
                }
                itemView.setBackgroundColor(Color.WHITE)

                view.findViewById<LinearLayout>(R.id.ll_tag_content).addView(itemView)
            }
        }
    }

    /**
     * Inflates the sheet layout, fills its fixed texts, and wires a toggle onto each section
     * header.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_shop_info, container, false)
        view.findViewById<ImageView>(R.id.iv_close).addOnClickListener {
            dismiss()
        }

        view.findViewById<TextView>(R.id.tv_shop_title).apply {
            text = shopInfo.platform_title
        }
        view.findViewById<TextView>(R.id.tv_shop_cps).apply {
            // The plan texts are parsed as HTML, so markup in them is rendered rather than shown
            // as plain text.
            text = Html.fromHtml(shopInfo.platform_plan.plan_information)
        }
        view.findViewById<TextView>(R.id.tv_shop_detail).apply {
            text = Html.fromHtml(shopInfo.platform_plan.plan_platform)
        }
        // Rebuilds the table with the opposite expansion. The icon is chosen after the call, so it
        // reflects the state initCommission just stored: ic_show_three when expanded, ic_show_all
        // when collapsed.
        view.findViewById<LinearLayout>(R.id.ll_all_commission).addOnClickListener {
            initCommission(view, !isShowAllCommission)
            view.findViewById<ImageView>(R.id.iv_all_commission).setImageResource(if (isShowAllCommission) R.drawable.ic_show_three else R.drawable.ic_show_all)
        }
        // Tag rows are built once; their visibility toggle below only hides and shows them.
        initTag(view)
        initCommission(view, false)

        // Because isShowCommission starts true, the first tap shows the table and resets it to
        // three entries. The second tap hides the table and the expand control. Showing goes
        // through initCommission, so an empty list hides the container again.
        view.findViewById<LinearLayout>(R.id.ll_shop_title).addOnClickListener {
            if (isShowCommission) {
                view.findViewById<LinearLayout>(R.id.ll_commission_content).setVisible()
                initCommission(view, false)
                view.findViewById<ImageView>(R.id.iv_all_commission).setImageResource(R.drawable.ic_show_all)
                view.findViewById<ImageView>(R.id.iv_show_commission).setImageResource(R.drawable.ic_chosen)
            } else {
                view.findViewById<LinearLayout>(R.id.ll_commission_content).setGone()
                view.findViewById<LinearLayout>(R.id.ll_all_commission).setGone()
                view.findViewById<ImageView>(R.id.iv_show_commission).setImageResource(R.drawable.ic_unchosen)
            }
            isShowCommission = !isShowCommission
        }
        // The tag section toggles on the container's current visibility, so it needs no flag of
        // its own.
        view.findViewById<LinearLayout>(R.id.ll_shop_tag).addOnClickListener {
            if (view.findViewById<LinearLayout>(R.id.ll_tag_content).visibility == View.VISIBLE) {
                view.findViewById<LinearLayout>(R.id.ll_tag_content).setGone()
                view.findViewById<ImageView>(R.id.iv_show_tag).setImageResource(R.drawable.ic_unchosen)
            } else {
                view.findViewById<LinearLayout>(R.id.ll_tag_content).setVisible()
                view.findViewById<ImageView>(R.id.iv_show_tag).setImageResource(R.drawable.ic_chosen)
            }
        }

        // Collapses or expands the plan information text, reading its visibility as the state.
        view.findViewById<LinearLayout>(R.id.ll_cps_info).addOnClickListener {
            if (view.findViewById<TextView>(R.id.tv_shop_cps).visibility == View.VISIBLE) {
                view.findViewById<TextView>(R.id.tv_shop_cps).setGone()
                view.findViewById<ImageView>(R.id.iv_show_cps).setImageResource(R.drawable.ic_unchosen)
            } else {
                view.findViewById<TextView>(R.id.tv_shop_cps).setVisible()
                view.findViewById<ImageView>(R.id.iv_show_cps).setImageResource(R.drawable.ic_chosen)
            }
        }

        // Same toggle pattern for the platform detail text and its icon.
        view.findViewById<LinearLayout>(R.id.ll_shop_detail).addOnClickListener {
            if (view.findViewById<TextView>(R.id.tv_shop_detail).visibility == View.VISIBLE) {
                view.findViewById<TextView>(R.id.tv_shop_detail).setGone()
                view.findViewById<ImageView>(R.id.iv_show_detail).setImageResource(R.drawable.ic_unchosen)
            } else {
                view.findViewById<TextView>(R.id.tv_shop_detail).setVisible()
                view.findViewById<ImageView>(R.id.iv_show_detail).setImageResource(R.drawable.ic_chosen)
            }
        }

        return view
    }

}
