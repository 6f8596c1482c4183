/*
 * Shows the birthday step of an onboarding pager, where the user picks a year, month and day from
 * three wheel columns. The three choices are kept in Compose state. Age and zodiac sign are
 * derived from them through DateUtils, and the caller gets a Date plus the zodiac string each time
 * any of them changes. An analytics event is logged while the pager's current page is this step,
 * and never in preview mode. NumberPickerColumn wraps a platform NumberPicker through AndroidView.
 * The wheel works on list indices, which it maps back to the list's values in both directions.
 */
package com.renlelia.love.app.views

import android.os.Build
import android.widget.NumberPicker
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.torsarex.common.utils.DateUtils
import com.torsarex.common.utils.LogEventUtils
import com.renlelia.love.app.components.GuidePagerStep
import java.util.Calendar
import java.util.Date

/**
 * 首次引导页 STEP1_BIRTHDAY - 生日选择
 * 使用 NumberPicker 实现日期选择
 */
@Composable
fun GuideBirthdayScreen(
        initialYear: Int = 2005,
        initialMonth: Int = 9,
        initialDay: Int = 19,
        onBirthdaySelected: (Date, String) -> Unit = { _, _ -> },
        pagerState: PagerState? = null
) {
    // Preview mode check - 避免在 Preview 中执行副作用
    val isPreview = LocalInspectionMode.current

    // Track if this step is visible to fire analytics event
    // Only trigger when pagerState is provided and current page is step1_birthday
    if (!isPreview && pagerState != null && pagerState.currentPage == GuidePagerStep.STEP1_BIRTHDAY.value) {
        // The effect sits inside the if, so it leaves composition when the pager moves to another
        // page and launches again when the page comes back. Each visit to this step therefore logs
        // the event once.
        LaunchedEffect(Unit) {
            LogEventUtils.onEvent(
                "age_select",
                mapOf("action" to "age_select_show"),
            )
        }
    }

    Column(
            modifier =
                    Modifier.fillMaxWidth()
                            .padding(top = 80.dp, start = 24.dp, end = 24.dp, bottom = 24.dp)
                            .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.Start
    ) {
        // 1. 标题
        Text(
                text = "你的生日在哪一天呢",
                style =
                        TextStyle(
                                fontSize = 24.sp,
                                fontWeight = FontWeight.Bold,
                                color = Color(0xFF3D3D3D)
                        ),
                modifier = Modifier.padding(bottom = 8.dp)
        )

        // 状态变量
        val initialYearState = initialYear
        // These are plain copies of the parameters, used only as the initial values for the
        // remembered state below.
        val initialMonthState = initialMonth
        val initialDayState = initialDay
        // remember has no keys here, so the initial parameters are read only on first composition.
        // If a caller passes new initial values later, the current selection does not change.
        var selectedYear by remember { mutableStateOf(initialYearState) }
        var selectedMonth by remember { mutableStateOf(initialMonthState) }
        var selectedDay by remember { mutableStateOf(initialDayState) }

        // 当月天数
        val maxDaysInSelectedMonth = remember(selectedYear, selectedMonth) {
            // This is recomputed only when the year or month changes. It sets the upper bound of
            // the day column's list.
            DateUtils.getDaysInMonth(selectedYear, selectedMonth)
        }

        // 年份或月份变化后，如果日期超出当月天数，调整到最后一天
        LaunchedEffect(selectedYear, selectedMonth) {
            // The clamp runs in an effect after composition, which is why the day column also uses
            // coerceAtMost meanwhile. Example: with day 31 selected and a month for which
            // getDaysInMonth returns 30, the day becomes 30.
            if (selectedDay > maxDaysInSelectedMonth) {
                selectedDay = maxDaysInSelectedMonth
            }
        }

        // 计算年龄和星座
        val age = remember(selectedYear, selectedMonth, selectedDay) {
            // Keyed on all three fields, so moving any wheel refreshes the age shown in the header
            // text.
            DateUtils.calculateAge(selectedYear, selectedMonth, selectedDay)
        }
        // The zodiac depends only on month and day, so changing just the year reuses the cached
        // string.
        val zodiac = remember(selectedMonth, selectedDay) {
            DateUtils.getZodiacSign(selectedMonth, selectedDay)
        }

        // 当日期变化时，通知父组件
        LaunchedEffect(selectedYear, selectedMonth, selectedDay) {
            // getInstance starts from the current moment and only the date fields are overwritten.
            // The resulting Date therefore carries the current time of day, not midnight. Example:
            // month 9 is stored as Calendar.MONTH 8.
            val calendar = java.util.Calendar.getInstance().apply {
                set(Calendar.YEAR, selectedYear)
                set(Calendar.MONTH, selectedMonth - 1) // Calendar.MONTH is 0-based
                set(Calendar.DAY_OF_MONTH, selectedDay)
            }
            // This also runs on first composition, so the parent receives the default date (2005,
            // 9, 19) even if the user never scrolls.
            onBirthdaySelected(calendar.time, zodiac)
        }

        // 2. 年龄和星座信息
        Text(
                text = "${age}岁 $zodiac",
                color = Color(0xFF3D3D3D),
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 24.dp)
        )

        // 3. 日期显示
        Text(
                text =
                        "${selectedYear}年${String.format("%02d", selectedMonth)}月${String.format("%02d", selectedDay)}日",
                color = Color(0xFF3D3D3D),
                fontSize = 18.sp,
                modifier = Modifier.padding(bottom = 8.dp)
        )

        // 4. 三列选择器
        Box(
                modifier =
                        Modifier.fillMaxWidth()
                                .padding(vertical = 16.dp)
                                .background(Color.White, RoundedCornerShape(16.dp))
                                .padding(vertical = 16.dp),
                contentAlignment = Alignment.Center
        ) {
            // SpaceEvenly, with weight(1f) on each child, splits the row into three equal-width
            // columns.
            Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                // 年份列
                NumberPickerColumn(
                        values = (1950..2023).toList(),
                        selectedValue = selectedYear,
                        onValueChange = { selectedYear = it },
                        unit = "年",
                        modifier = Modifier.weight(1f)
                )

                // 月份列
                NumberPickerColumn(
                        values = (1..12).toList(),
                        selectedValue = selectedMonth,
                        onValueChange = { selectedMonth = it },
                        unit = "月",
                        format = { String.format("%02d", it) },
                        modifier = Modifier.weight(1f)
                )

                // 日期列
                NumberPickerColumn(
                        values = (1..maxDaysInSelectedMonth).toList(),
                        selectedValue = selectedDay.coerceAtMost(maxDaysInSelectedMonth),
                        onValueChange = { selectedDay = it },
                        unit = "日",
                        format = { String.format("%02d", it) },
                        modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

/**
 * Shows a NumberPicker whose wheel positions are indices into values, labelled with format(value)
 * + unit. It reports the chosen element, not the index, through onValueChange.
 */
@Composable
fun NumberPickerColumn(
        values: List<Int>,
        selectedValue: Int,
        onValueChange: (Int) -> Unit,
        unit: String = "",
        modifier: Modifier = Modifier,
        format: (Int) -> String = { it.toString() }
) {
    // Keep the selected value inside the range of the list
    val coercedValue = remember(selectedValue, values) {
        // This assumes values is in ascending order, so the first and last elements are its
        // bounds. Example: 31 with values 1..30 becomes 30.
        selectedValue.coerceIn(
                values.firstOrNull() ?: 1,
                values.lastOrNull() ?: 1
        )
    }

    // Use key to ensure proper recreation when values list changes size
    key(values.size) {
        // When the list size changes, such as a shorter day list, the whole block is discarded and
        // the factory builds a new NumberPicker. The new picker's listener then captures the new
        // list, so index-to-value lookups stay in step.
        Column(
                modifier = modifier.padding(horizontal = 8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // NumberPicker wrapper using AndroidView
            AndroidView(
                    factory = { ctx ->
                        NumberPicker(ctx).apply {
                            // Set minValue and maxValue FIRST
                            minValue = 0
                            // The range is always 0..size-1. Example: the year list 1950..2023 has
                            // 74 entries, so the range is 0..73 and 2005 sits at index 55. min and
                            // max are set before value so that value is clamped against the right
                            // range.
                            maxValue = values.size - 1
                            // Then set value and displayedValues
                            value = values.indexOf(coercedValue).coerceIn(0, values.size - 1)
                            // Each label is the formatted value plus the unit. Example: month 9
                            // with the zero-padded format becomes "09月".
                            displayedValues = values.map { format(it) + unit }.toTypedArray()

                            // 设置文字颜色（API 29+）
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // setTextColor exists only from API 29. Older devices keep the
                                // picker's default text color.
                                setTextColor(0xFF3D3D3D.toInt())
                            }
                            // 尝试通过反射设置文字大小
                            try {
                                // This reads a private field by reflection. If the field is
                                // absent, the exception sends control to the method fallback
                                // below.
                                val textSizeField = NumberPicker::class.java
                                        .getDeclaredField("mTextSize")
                                textSizeField.isAccessible = true
                                // The size is 20 dp converted to pixels. Example: at density 3
                                // this is 60 px.
                                textSizeField.set(this, 20 * context.resources.displayMetrics.density)
                            } catch (e: Exception) {
                                // 字段不可用时改用 setTextSize 方法
                                try {
                                    // The fallback multiplies by scaledDensity, so the user's font
                                    // scale is included in the size.
                                    val setTextSizeMethod = NumberPicker::class.java
                                            .getDeclaredMethod("setTextSize", Float::class.javaPrimitiveType)
                                    setTextSizeMethod.isAccessible = true
                                    // If both reflection paths fail, the error is swallowed and
                                    // the picker keeps its default text size.
                                    setTextSizeMethod.invoke(this, 20f * context.resources.displayMetrics.scaledDensity)
                                } catch (e2: Exception) {
                                    // 忽略
                                }
                            }

                            // newVal is a wheel index, not a value. After the bounds check it is
                            // mapped back through the list. Example: index 55 in the year list
                            // gives 2005.
                            setOnValueChangedListener { _, _, newVal ->
                                if (newVal >= 0 && newVal < values.size) {
                                    onValueChange(values[newVal])
                                }
                            }
                        }
                    },
                    modifier = Modifier.height(120.dp),
                    update = { picker ->
                        // CRITICAL: Always clear displayedValues first (set to null)
                        picker.displayedValues = null
                        // Update minValue and maxValue
                        picker.minValue = 0
                        picker.maxValue = values.size - 1

                        // Update displayedValues with new list
                        picker.displayedValues = values.map { format(it) + unit }.toTypedArray()

                        // Update value
                        val index = values.indexOf(coercedValue).coerceIn(0, values.size - 1)
                        if (picker.value != index) {
                            // update runs on every recomposition. displayedValues is cleared
                            // before the range changes, so the labels array and the min/max range
                            // are never left disagreeing. value is written only when it differs,
                            // so a recomposition caused by the user's own scroll does not reset
                            // the wheel.
                            picker.value = index
                        }
                    }
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun BirthDateSelectionPreview() {
    // The preview uses the default arguments. pagerState is null and inspection mode is on, so no
    // analytics event fires.
    GuideBirthdayScreen()
}
