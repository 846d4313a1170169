/*
 * A sort-header view made of a label and an icon that together show three states: unselected,
 * ascending and descending. The constructor reads the label and the initial order from the
 * SearchOrderView styleable attributes. setSelected and toggleOrder both redraw through
 * updateState, which uses the selection first and the order second. field is a free string that
 * callers can attach.
 */
package com.seltanor.guadou.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.seltanor.fentu.R
import com.seltanor.guadou.util.setBold

class SearchOrderView : FrameLayout {
    /**
     * Every constructor chains down to the three-argument one, so the layout is inflated and the
     * attributes are read whatever way the view is built.
     */
    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.v_search_order, this)
        val ta = context.theme.obtainStyledAttributes(
            attrs, R.styleable.SearchOrderView, 0, 0
        )
        try {
            val tvText = ta.getString(R.styleable.SearchOrderView_ET_text)
            findViewById<TextView>(R.id.tv).text = tvText
            val order = ta.getInt(R.styleable.SearchOrderView_ET_order, -1)
            // Only an ET_order of 0 gives ascending. Any other value, including the default of -1
            // when the attribute is absent, gives descending.
            this.order = if (order == 0) ORDER_ASC else ORDER_DESC
            //开始为未选中
            if (order < 0) {
                isSelected = false
            }
            updateState()
        } finally {
            // The TypedArray is recycled in finally, even if reading an attribute throws.
            ta.recycle()
        }
    }

    private fun updateState() {
        // An unselected view always shows the normal icon, whatever order holds.
        if (!isSelected) {
            findViewById<TextView>(R.id.tv).setBold(false)
            findViewById<ImageView>(R.id.iv).setImageResource(R.drawable.ic_order_normal)
        } else if (order == ORDER_ASC) {
            findViewById<TextView>(R.id.tv).setBold(true)
            findViewById<ImageView>(R.id.iv).setImageResource(R.drawable.ic_asc)
        } else {
            findViewById<TextView>(R.id.tv).setBold(true)
            findViewById<ImageView>(R.id.iv).setImageResource(R.drawable.ic_desc)
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // The label's own selected state is kept in step with the container's.
        findViewById<TextView>(R.id.tv).isSelected = selected
        updateState()
    }

    var order = ORDER_ASC

    fun toggleOrder() {
        // Flipping the order does not change the selection, so while the view is unselected the
        // icon stays normal.
        order = if (order == ORDER_ASC) ORDER_DESC else ORDER_ASC
        updateState()
    }

    var field = ""

    companion object {
        const val ORDER_ASC = "asc"
        const val ORDER_DESC = "desc"
    }
}
