/*
 * The dialog is built once in init, with the code image above a single-line text field;
 * DialogFactory only calls the constructor. setPositiveButton must be called before show, since
 * show is where the stored listener is attached to the button.
 */
package com.seldalor.activity

import android.content.Context
import android.content.DialogInterface
import android.text.InputType
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.seltanor.guadou.helper.ImgCodeLoader

/** Asks for the picture code: shows the code image (tap it for a new one) and a field for the code; the button does not close it by itself. */
class ImgCodeDialog(context: Context) {
    private val image = ImageView(context)
    private val input = EditText(context).apply { inputType = InputType.TYPE_CLASS_TEXT }
    private val dialog: AlertDialog
    private var positive: DialogInterface.OnClickListener? = null

    init {
        // 48dp in pixels, used as the image height and for the padding: at density 3 the image is
        // 144px tall, with 72px sides and 36px top.
        val height = (48 * context.resources.displayMetrics.density).toInt()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(height / 2, height / 4, height / 2, 0)
            addView(image, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height))
            addView(input)
        }
        dialog = AlertDialog.Builder(context).setView(content).create()
    }

    fun setCancelable(cancelable: Boolean) = dialog.setCancelable(cancelable)

    fun setTitle(@StringRes titleId: Int) = dialog.setTitle(titleId)

    fun setPositiveButton(@StringRes textId: Int, listener: DialogInterface.OnClickListener) {
        positive = listener
        // A null listener still makes AlertDialog create the button, which show then takes over.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, dialog.context.getString(textId), null as DialogInterface.OnClickListener?)
    }

    fun show() {
        dialog.show()
        // The button exists only after show; replacing its click listener skips AlertDialog's own
        // dismiss on click, and positive is read at tap time, so a listener set later still
        // applies.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener {
            positive?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
        }
    }

    fun dismiss() = dialog.dismiss()

    /**
     * Trimmed field text, empty when nothing was typed.
     */
    fun inputCode() = input.text.toString().trim()

    /**
     * tel is not used; each tap on the image requests the same url again.
     */
    fun loadImage(tel: String, url: String) {
        ImgCodeLoader.reqImgCode(dialog.context, url, image)
        image.setOnClickListener { ImgCodeLoader.reqImgCode(dialog.context, url, image) }
    }
}

object DialogFactory {
    fun create(context: Context) = ImgCodeDialog(context)
}
