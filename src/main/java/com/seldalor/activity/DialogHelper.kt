/*
 * Two ways to start an AlertDialog builder: a factory that sets cancelability, and a builder
 * subclass that takes its content from a layout resource.
 */
package com.seldalor.activity

import android.content.Context
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog

/** Alert dialog builders. */
object DialogHelper {
    fun createAlertDialog(context: Context, cancelable: Boolean): AlertDialog.Builder =
            AlertDialog.Builder(context).setCancelable(cancelable)
}

class DialogBuilders(context: Context) : AlertDialog.Builder(context) {
    /**
     * setView(int) inflates the layout when the dialog is created.
     */
    fun setContentLayout(@LayoutRes layoutId: Int) = setView(layoutId)

    companion object {
        fun create(context: Context) = DialogBuilders(context)
    }
}
