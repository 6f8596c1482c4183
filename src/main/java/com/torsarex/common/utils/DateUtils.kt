package com.torsarex.common.utils

import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter

object DateUtils {

    /** Birthdays are stored as "yyyyMMdd" (or "yyyy-MM-dd"); anything else reads as the default 1990-01-01. */
    @JvmStatic
    fun parseDate(date: String): LocalDate {
        val pattern = if (date.contains('-')) "yyyy-MM-dd" else "yyyyMMdd"
        return try {
            LocalDate.parse(date.trim(), DateTimeFormatter.ofPattern(pattern))
        } catch (e: Exception) {
            LocalDate.of(1990, 1, 1)
        }
    }

    /** Whole years completed by today. */
    @JvmStatic
    fun calculateAge(year: Int, month: Int, day: Int): Int {
        val today = LocalDate.now()
        var age = today.year - year
        if (today.monthValue < month || (today.monthValue == month && today.dayOfMonth < day)) age--
        return age
    }

    @JvmStatic
    fun getDaysInMonth(year: Int, month: Int): Int = YearMonth.of(year, month).lengthOfMonth()

    /** Each sign starts on the day listed for its month; earlier days belong to the previous sign. */
    @JvmStatic
    fun getZodiacSign(month: Int, day: Int): String {
        val startDays = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22)
        val signs = arrayOf(
            "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"
        )
        return if (day < startDays[month - 1]) signs[month - 1] else signs[month]
    }
}
