/*
 * Bottom-bar tab that shows a static icon when unselected and plays a frame animation when
 * selected. Its label, icon and animation are read from HomeTabView attributes at construction.
 */
package com.seltanor.guadou.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.seltanor.fentu.R
import kotlinx.android.synthetic.main.view_home_bar.view.*

class HomeTabView : ConstraintLayout {
    private var uncheckDrawableId: Int = 0
    private var checkedAnimId: Int = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_home_bar, this)
        // The styleable is read by index: 0 is the checked animation, 1 the label and 2 the
        // unchecked icon. Each resource falls back to the home tab defaults when unset.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.HomeTabView, 0, 0)
        try {
            tv_tab.text = typedArray.getString(1)
            uncheckDrawableId =
                    typedArray.getResourceId(2, R.drawable.bottombar_home_normal)
            iv_tab.setImageResource(uncheckDrawableId)
            checkedAnimId = typedArray.getResourceId(0, R.drawable.tab_home_anim)
        } catch (e: Exception) {

        } finally {
            typedArray.recycle()
        }
    }

    override fun setSelected(selected: Boolean) {
        // Returning early when the state is unchanged keeps a repeated select from reloading and
        // restarting the animation.
        if (selected == isSelected)return
        super.setSelected(selected)
        if (selected) {
            iv_tab.setImageResource(checkedAnimId)
            // Only an AnimationDrawable resource is started; any other drawable is shown as it is.
            if (iv_tab.drawable is AnimationDrawable) {
                val animationDrawable = iv_tab.drawable as AnimationDrawable
                animationDrawable.start()
            }
        } else {
            iv_tab.setImageResource(uncheckDrawableId)
        }
    }
}
