package com.seldalor.activity

import java.math.BigDecimal
import java.math.RoundingMode

/** Money text: amounts in cents shown in yuan, whole yuan without decimals ("500" gives "5", "350" gives "3.50"). */
object StringUtils {
    @JvmStatic
    fun formatAmount(cents: String?): String {
        val value = cents?.trim()?.toBigDecimalOrNull() ?: return if (cents.isNullOrBlank()) "0" else cents
        val yuan = value.movePointLeft(2).setScale(2, RoundingMode.HALF_UP)
        return if (yuan.remainder(BigDecimal.ONE).signum() == 0) yuan.setScale(0).toPlainString() else yuan.toPlainString()
    }

    @JvmStatic
    fun formatPrice(cents: String?) = formatAmount(cents)

    @JvmStatic
    fun format(cents: String?) = formatAmount(cents)

    @JvmStatic
    fun toInt(text: String?) = text?.trim()?.toIntOrNull() ?: 0
}

typealias StringUtil = StringUtils

object HashUtil {
    @JvmStatic
    fun formatAmount(cents: String?) = StringUtils.formatAmount(cents)
}

object TextChecks {
    fun isBlank(text: String?) = text.isNullOrBlank()
}

/** Cents to yuan with two decimals: "250" gives "2.50"; text that is no number stays as it is. */
fun String.centToYuan(): String = toBigDecimalOrNull()?.movePointLeft(2)?.setScale(2, RoundingMode.HALF_UP)?.toPlainString() ?: this
