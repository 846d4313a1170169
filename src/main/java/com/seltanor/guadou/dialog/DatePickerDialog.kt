/*
 * Shows a date picker inside an alert dialog and passes the chosen year, month and day to an
 * OnDateSetListener when the positive button is pressed. Every constructor leads into the primary
 * one, whose init block inflates the layout, routes both buttons to onClick and sets the picker's
 * starting date either from a Calendar or from explicit numbers. The picker's current date is
 * saved to the state bundle under the companion's keys and read back on restore, so a rebuilt
 * dialog reopens on the same day.
 */
package com.seltanor.guadou.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.DatePicker
import androidx.annotation.StyleRes
import com.seltanor.fentu.R
import java.util.Calendar

class DatePickerDialog(context: Context, @StyleRes themeResId: Int, listener: OnDateSetListener?,
                       calendar: Calendar?, year: Int, month: Int, day: Int)
    : AlertDialog(context, resolveDialogTheme(context, themeResId)), DialogInterface.OnClickListener,
        DatePicker.OnDateChangedListener {

    val datePicker: DatePicker
    /**
     * This is nullable, and onClick only calls it when it is set. setOnDateSetListener can replace
     * it after construction.
     */
    private var mDateSetListener: OnDateSetListener?

    interface OnDateSetListener {
        fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int)
    }

    /**
     * A Calendar is passed here, so the -1 year, month and day are never read and the picker opens
     * on the current date.
     */
    constructor(context: Context)
            : this(context, 0, null, Calendar.getInstance(), -1, -1, -1)

    constructor(context: Context, @StyleRes theme: Int)
            : this(context, theme, null, Calendar.getInstance(), -1, -1, -1)

    /**
     * No Calendar is passed here, so the given year, month and day are used as they are.
     */
    constructor(context: Context, listener: OnDateSetListener, year: Int, month: Int, day: Int)
            : this(context, 0, listener, null, year, month, day)

    constructor(context: Context, @StyleRes theme: Int, listener: OnDateSetListener,
                year: Int, month: Int, day: Int) : this(context, theme, listener, null, year, month, day)

    init {
        mDateSetListener = listener
        val themeContext = this.context
        val inflater = LayoutInflater.from(themeContext)
        val view = inflater.inflate(R.layout.dialog_date_picker, null)
        setView(view)
        setButton(DialogInterface.BUTTON_POSITIVE, "确定", this)
        setButton(DialogInterface.BUTTON_NEGATIVE, "取消", this)

        // This is true when a Calendar was given, and that Calendar then takes priority over the
        // separate year, month and day arguments.
        val isNullDate = calendar != null
        val mYear: Int
        val mLastDayOfMonth: Int
        val mDayOfMonth: Int
        if (isNullDate) {
            mYear = calendar!!.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, as DatePicker expects, so month 0 is January and no
            // adjustment is needed.
            mLastDayOfMonth = calendar.get(Calendar.MONTH)
            mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
        } else {
            mYear = year
            mLastDayOfMonth = month
            mDayOfMonth = day
        }
        datePicker = view.findViewById(R.id.datePicker)
        datePicker.init(mYear, mLastDayOfMonth, mDayOfMonth, this)
    }

    fun setOnDateSetListener(listener: OnDateSetListener) {
        mDateSetListener = listener
    }

    override fun onDateChanged(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        datePicker.init(year, month, dayOfMonth, this)
    }

    /**
     * The bundle read here is the one written by onSaveInstanceState, and any missing key reads as
     * 0.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        val year = savedInstanceState.getInt(YEAR)
        val month = savedInstanceState.getInt(MONTH)
        val day = savedInstanceState.getInt(DAY)
        datePicker.init(year, month, day, this)
    }

    override fun onSaveInstanceState(): Bundle {
        val state = super.onSaveInstanceState()
        state.putInt(YEAR, datePicker.year)
        state.putInt(MONTH, datePicker.month)
        state.putInt(DAY, datePicker.dayOfMonth)
        return state
    }

    /**
     * The negative button cancels the dialog. The positive button reports the date only when a
     * listener is set; otherwise nothing is reported.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            cancel()
        } else if (which == DialogInterface.BUTTON_POSITIVE && mDateSetListener != null) {
            // Focus is cleared before the date is read, so the picker is not left in the middle of
            // an edit.
            datePicker.clearFocus()
            mDateSetListener!!.onDateSet(datePicker, datePicker.year, datePicker.month, datePicker
                    .dayOfMonth)
        }
    }

    fun updateDate(year: Int, month: Int, dayOfMonth: Int) {
        datePicker.updateDate(year, month, dayOfMonth)
    }

    companion object {
        const val YEAR = "year"
        const val MONTH = "month"
        const val DAY = "day"

        /**
         * The given theme is returned unchanged unless it is 0. In that case, the resource id
         * resolved from the context theme's datePickerDialogTheme attribute is used.
         */
        @StyleRes
        internal fun resolveDialogTheme(context: Context,
                                        @StyleRes themeResId: Int): Int {
            if (themeResId == 0) {
                val outValue = TypedValue()
                context.theme.resolveAttribute(R.attr.datePickerDialogTheme, outValue, true)
                return outValue.resourceId
            } else {
                return themeResId
            }
        }
    }
}
