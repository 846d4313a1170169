/*
 * Formats and parses date strings with shared SimpleDateFormat instances and computes
 * calendar-relative days such as yesterday, n days back or last month's bounds. It also turns a
 * "yyyy-MM-dd HH:mm:ss" timestamp into a relative label. The trans* conversions parse with one
 * pattern, format with another, and return an empty string when parsing fails. The formatters use
 * the default locale and time zone, and the millisecond constants set getLongTime's thresholds.
 */
package com.seltanor.guadou.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 时间工具类
 */
object DateUtils {
    /**
     * formatter and ymd hold the same pattern, so transData and transDataYMD give identical
     * results.
     */
    var hms: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    var formatter: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    var ymdhm: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
    var ymd: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    var md: SimpleDateFormat = SimpleDateFormat("MM-dd")
    var md_dot: SimpleDateFormat = SimpleDateFormat("MM.dd")
    var md_cn: SimpleDateFormat = SimpleDateFormat("MM月dd号")
    var only_hms: SimpleDateFormat = SimpleDateFormat("HH:mm:ss")

    //一分钟的millisecond
    var minute: Long = (1000 * 60).toLong()

    // 一小时的millisecond
    var hour: Long = 60 * minute

    // 24小时的millisecond
    var day: Long = 24 * hour

    // 7天的millisecond
    var week: Long = 7 * day



    /**
     * 获取当前时间,时分秒
     */
    fun currentHms(): String {
        try {
            return only_hms.format(Date());
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * 当月的第一天
     */
    fun getCurrentMonthFirstDay(): String {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        return ymd.format(calendar.time)
    }

    /**
     * 获取当前的时间，"yyyy-MM-dd HH:mm:ss"
     */
    fun getCurrentTime(): String {
        return hms.format(Date())
    }

    /**
     * 上一个15天
     */
    fun getLast15Day(): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, -15)
        return ymd.format(calendar.time)
    }

    /**
     * 上一个30天
     */
    fun getLast30Day(): String {
        val calendar = Calendar.getInstance()
        // Subtracts 29, so with today counted the range spans 30 days; on the 30th of a month this
        // gives the 1st.
        calendar.add(Calendar.DATE, -29)
        return ymd.format(calendar.time)
    }

    /**
     * 上一个七天
     */
    fun getLast7Day(): String {
        val calendar = Calendar.getInstance()
        // Subtracts 6, so the range is seven days including today; on the 7th it gives the 1st.
        calendar.add(Calendar.DATE, -6)
        return ymd.format(calendar.time)
    }

    /**
     * 上n天
     */
    fun getLastDay(days: Int): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, -days)
        return ymd.format(calendar.time)
    }

    /**
     * 上个月的第一天
     */
    fun getLastMonthFirstDay(): String {
        val calendar = Calendar.getInstance()
        // The month moves first and the day is set after; on 31 March, the month step clamps to
        // the end of February, and setting day 1 then gives 1 February.
        calendar.add(Calendar.MONTH, -1)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        return ymd.format(calendar.time)
    }

    /**
     * 上个月的最后一天
     */
    fun getLastMonthLastDay(): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, -1)
        // getActualMaximum is read after the month shift, so it reflects last month's length; on
        // 15 March of a leap year it gives 29 February.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE))
        return ymd.format(calendar.time)
    }

    fun getLongTime(time: String?): String {
        if (time == null) return ""
        // Integer division truncates. A delta of 90 minutes (5,400,000 ms) is below a day, so
        // 5,400,000 / 3,600,000 = 1 gives "1小时前". A future timestamp gives a negative delta and
        // "刚刚". An unparsable string makes ymdhmsToLong return 0, so delta passes a week and
        // transData returns "".
        val delta = System.currentTimeMillis() - ymdhmsToLong(time)
        if (delta < minute) {
            return "刚刚"
        } else if (delta < hour) {
            return (delta / minute).toString() + "分钟前"
        } else if (delta < day) {
            return (delta / hour).toString() + "小时前"
        } else if (delta < week) {
            return (delta / day).toString() + "天前"
        } else {
            return transData(time)
        }
    }

    /**
     * 获取今天的时间，"yyyy-MM-dd"
     */
    fun getToday(): String {
        return ymd.format(Date())
    }

    /**
     * 获取昨天的时间，"yyyy-MM-dd"
     */
    fun getYesterday(): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, -1)
        return ymd.format(calendar.time)
    }

    /**
     * 简单判断结束时间是否比开始时间晚
     *
     * @return true 表示结束时间不早于开始时间
     */
    fun isEndDateOK(start: String, end: String): Boolean {
        // An unparsable string keeps its Date() default, the moment it was created. startDate is
        // created before endDate, so two unparsable strings still give true.
        var startDate = Date()
        var endDate = Date()
        try {
            startDate = ymd.parse(start)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        try {
            endDate = ymd.parse(end)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return startDate.time <= endDate.time

    }

    /**
     * 返回 "yyyy-MM-dd"
     */
    fun transData(time: String): String {
        try {
            return formatter.format(hms.parse(time))
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * "MM-dd"
     */
    fun transDataMD(time: String): String {
        try {
            return md.format(ymd.parse(time))
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * "MM月dd号"
     */
    fun transDataMD_CN(time: String): String {
        try {
            return md_cn.format(hms.parse(time))
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * "MM.dd"
     */
    fun transDataMD_DOT(time: String): String {
        try {
            return md_dot.format(ymd.parse(time))
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * 返回 "yyyy-MM-dd"
     */
    fun transDataYMD(time: String): String {
        try {
            return ymd.format(hms.parse(time))
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * 返回 "yyyy-MM-dd HH:mm"
     */
    fun transDataYMDHM(time: String): String {
        try {
            return ymdhm.format(hms.parse(time))
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转为毫秒数，解析失败返回 0
     */
    fun ymdhmsToLong(time: String): Long {
        // Catches any Exception, not only ParseException, so malformed input yields 0.
        try {
            val date = hms.parse(time)
            return date.time
        } catch (e: Exception) {
            return 0
        }

    }
}
