/*
 * Base for bottom sheets. On each start it makes the Material sheet container's background
 * transparent, so the layout's own shape shows, and applies the from_bottom window animation
 * style.
 */
package com.seltanor.guadou.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.seltanor.fentu.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {
    override fun onStart() {
        super.onStart()
        dialog!!.window!!.findViewById<View>(R.id.design_bottom_sheet).background = ColorDrawable(Color.TRANSPARENT)
        dialog!!.window!!.setWindowAnimations(R.style.from_bottom)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
