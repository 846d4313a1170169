/*
 * Provides View, EditText and TextView extensions for click handling, inflation, visibility,
 * keyboard control, text styling, and building strings that describe a view for event reporting.
 * Both click helpers turn clicks into an Rx stream from ViewClickOnSubscribe and call
 * onAnalysisEvent on the view after each accepted click. loopParentTag, getDataInfo,
 * loopParentName and getLocation build description strings by walking up from the view's parent
 * until they reach null or a FitWindowsLinearLayout. The functions share no state, so they can be
 * called in any order.
 */
package com.seltanor.guadou.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.FitWindowsLinearLayout

import com.seltanor.guadou.analysis.onAnalysisEvent
import com.seltanor.guadou.global.checkLogin
import io.reactivex.Observable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

// 监听点击事件（300ms 时间窗口），需登录后才执行 action
fun View.addLoggedInOnClickListener(action: (View) -> Unit) {
    // throttleFirst lets only the first click in each 300 ms window through, so a double tap 100
    // ms apart runs action once; onAnalysisEvent still fires for that click even when the login
    // check fails.
    Observable.create(ViewClickOnSubscribe(this)).throttleFirst(300, TimeUnit.MILLISECONDS)
            .subscribe(Consumer<View> { view ->
                if (view.context.checkLogin()) {
                    action(view)
                }
                this.onAnalysisEvent()
            }).isDisposed
}

// 监听点击事件（300ms 时间窗口）
infix fun View.addOnClickListener(action: (View) -> Unit) {
    Observable.create(ViewClickOnSubscribe(this)).throttleFirst(300, TimeUnit.MILLISECONDS)
            .subscribe(Consumer<View> { view ->
                action(view)
                this.onAnalysisEvent()
            }).isDisposed
}

/**
 * The JvmName gives Java callers a distinct static name, so it does not clash with the extension
 * when both compile into the same file class.
 */
@JvmName("addOnClickListenerTo")
fun addOnClickListener(view: View, action: (View) -> Unit) = view.addOnClickListener(action)

/**
 * When attach is true, LayoutInflater returns the parent rather than the inflated child, so
 * callers who need the child should leave attach false.
 */
fun inflate(parent: ViewGroup, layoutId: Int, attach: Boolean = false): View = LayoutInflater.from(parent.context).inflate(layoutId, parent, attach)

@JvmName("inflateInto")
fun ViewGroup.inflate(layoutId: Int, attach: Boolean = false): View = inflate(this, layoutId, attach)

/**
 * RGB_565 has no alpha channel, so transparent areas come out black; a view not yet laid out has
 * width or height 0, and createBitmap throws for that.
 */
fun View.shot(): Bitmap {
    val bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565)
    val canvas = Canvas(bitmap)
    this.draw(canvas)
    return bitmap
}

fun View.setVisible(visible: Boolean = true) {
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

@JvmName("setGoneOf")
fun setGone(view: View) = view.setGone()

fun View.setGone() {
    this.visibility = View.GONE
}

fun EditText.placeCursorToEnd() {
    this.setSelection(this.text.length)
}

fun EditText.putText(text: String) {
    this.setText(text)
    this.placeCursorToEnd()
}

@JvmName("hideKeyboardOf")
fun hideKeyboard(editText: EditText) = editText.hideKeyboard()

fun EditText.hideKeyboard() {
    val inputMethodManager = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(this.windowToken, 0)
}

/**
 * Focus and the soft keyboard are deferred to the next global layout pass, so this works even
 * before the view is attached; the listener removes itself and so runs once.
 */
fun EditText.showKeyboard() {
    val observer = this.viewTreeObserver
    observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            this@showKeyboard.requestFocus()
            val imm = this@showKeyboard.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val result = imm.showSoftInput(this@showKeyboard, InputMethodManager.SHOW_FORCED)
            LogUtils.logi(result.toString())
            // removeOnGlobalLayoutListener exists only from API 16, and the deprecated name is
            // used below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this@showKeyboard.viewTreeObserver.removeOnGlobalLayoutListener(this)
            } else {
                @Suppress("DEPRECATION")
                this@showKeyboard.viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
        }
    })
}

fun TextView.strikeThrough(strikeThrough: Boolean) {
    if (strikeThrough) {
        // Only the strike-through bit is set or cleared, so underline and other paint flags stay
        // as they were.
        paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    } else {
        paintFlags = paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
    }
}

// 设置加粗
fun TextView.setBold(isBold: Boolean = true) {
    // Typeface.DEFAULT replaces any custom font family on the view, not only its weight.
    setTypeface(Typeface.DEFAULT, if (isBold) Typeface.BOLD else Typeface.NORMAL)
}

// 获取本view到默认view的所有tag 拼接为值, 默认tag为null
fun View.loopParentTag(): String {
    // Starts at the parent, so the view's own tag is not included; untagged ancestors add nothing,
    // so tags "a" then "b" upward give "-a-b", and no tags gives "".
    val sb = StringBuffer()
    var parent = this.parent
    while (parent != null && parent !is FitWindowsLinearLayout) {
        if (parent is View) {
            if (parent.tag != null) {
                sb.append("-").append(parent.tag)
            }
        }
        parent = parent.parent
    }
    return sb.toString()
}

fun View.loopParentName(): String {
    // Unlike loopParentTag, this starts with the view's own class name and adds every View
    // ancestor whether or not it has a tag, for example "TextView-LinearLayout-FrameLayout".
    val sb = StringBuffer().append(this.javaClass.simpleName)
    var parent = this.parent
    while (parent != null && parent !is FitWindowsLinearLayout) {
        if (parent is View) {
            sb.append("-").append(parent.javaClass.simpleName)
        }
        parent = parent.parent
    }
    return sb.toString()
}

fun View.getDataInfo(): String {
    val sb = StringBuffer()
    // EditText and Button are TextView subclasses and so report their text; an ImageView without
    // contentDescription reports "localImage".
    when (this) {
        is TextView -> sb.append(this.text)
        is ImageView -> sb.append(this.contentDescription ?: "localImage")
        else -> sb.append(this.tag ?: "")
    }
    return sb.append(this.loopParentTag()).toString()
}

fun View.getLocation(): String {
    val sb = StringBuffer().append(this.context.javaClass.simpleName)
    val location = IntArray(2)
    this.getLocationOnScreen(location)
    // Screen coordinates are appended to the context class name, for example
    // "SomeActivity(12,340)".
    sb.append("(" + location[0] + "," + location[1] + ")")
    return sb.toString()
}

fun View.getShowHeightPercent(): Float {
    var percent = 0f
    val rect = Rect()
    if (this.getGlobalVisibleRect(rect)) {
        // For example, 150 visible pixels of a 300-pixel measured height gives 0.5; a measured
        // height of 0 gives NaN or Infinity.
        percent = rect.height().toFloat() / this.measuredHeight
    } else if (rect.height().toFloat() != this.measuredHeight.toFloat()) {
        percent = rect.height().toFloat() / this.measuredHeight
    }
    return percent
}
