/*
 * Each tag type bundles its label with tag and bubble colors, so code that draws the tag and
 * bubble reads all its styling from one enum constant.
 */
package com.renlelia.love.app.components

import androidx.compose.ui.graphics.Color

/**
 * 标签类型：None（不显示）/ You（你的回复）/ AI（寻爱键盘帮你回复）
 * 可扩展：添加新的标签类型只需在此处添加即可
 */
enum class SpeakerType(
    val label: String = "",
    val tagContainerColor: Color,
    val tagTextColor: Color,
    val bubbleContainerColor: Color = Color.White,
    val bubbleTextColor: Color = Color.Black
) {
    /**
     * Transparent tag colors and an empty label leave nothing visible for the tag, while the
     * bubble still gets a pink fill.
     */
    NONE(
        label = "",
        tagContainerColor = Color.Transparent,
        tagTextColor = Color.Transparent,
        bubbleContainerColor = Color(0xFFFBD4D3),
        bubbleTextColor = Color.Black
    ),
    YOU(
        label = "你的回复",
        tagContainerColor = Color(0xFFD8D8D8),
        tagTextColor = Color(0xFF737373),
        bubbleContainerColor = Color.White,
        bubbleTextColor = Color.Black
    ),
    /**
     * AI uses the same bubble colors as NONE, so only its label and tag colors set it apart.
     */
    AI(
        label = "寻爱键盘帮你回复",
        tagContainerColor = Color(0xFF586FF9),
        tagTextColor = Color(0xFFFFFFFF),
        bubbleContainerColor = Color(0xFFFBD4D3),
        bubbleTextColor = Color.Black
    )
}
