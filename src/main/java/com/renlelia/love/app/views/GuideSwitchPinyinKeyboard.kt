/*
 * Shows a guide screen where the user picks between a T9 pinyin keyboard and a 26-key pinyin
 * keyboard. The chosen mode lives in local state, starting from initialMode, and each tap stores
 * the new mode and passes it to onSelected. The private Item card draws one option and highlights
 * it when its mode matches that state. When the pager shows the switch-pinyin step and the code is
 * not running in a preview, a show event is logged and the current mode is reported once.
 */
package com.renlelia.love.app.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torsarex.common.utils.LogEventUtils
import com.torsarex.common.utils.safeClickable
import com.renlelia.love.app.R
import com.renlelia.love.app.components.GuidePagerStep

@Composable
fun GuideSwitchPinyinKeyboard(
    initialMode: String = "pinyin",
    onSelected: (String) -> Unit = {},
    pagerState: PagerState? = null
) {
    // remember has no key, so a different initialMode passed on a later recomposition is ignored
    // once this state exists.
    var pinyinMode by remember { mutableStateOf(initialMode) } // pinyin | t9_pinyin
    val context = LocalContext.current
    val inspect = LocalInspectionMode.current
    // A null pagerState makes the comparison false, so without a pager nothing is logged or
    // reported. If the pager leaves this page and comes back, the branch leaves and re-enters
    // composition and the effect runs again.
    if (!inspect && pagerState?.currentPage == GuidePagerStep.STEP5_SWITCH_PINYIN.value) {
        // Keyed on Unit, this runs once each time the branch enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            LogEventUtils.onEvent("pinyin_switch", mapOf("action" to "pinyin_switch_show"))
            // Reports the current mode even if the user never taps, so the caller has a value for
            // this step.
            onSelected(pinyinMode)
        }
    }
    Column(
        Modifier.fillMaxWidth().statusBarsPadding(),
        Arrangement.Center,
        Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.padding(top = 16.dp))
        Text(
            context.getString(R.string.guide_switch_pinyin_title),
            Modifier.fillMaxWidth(),
            style = TextStyle(
                color = Color.Black,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
        )
        Spacer(Modifier.padding(top = 24.dp))
        Item(
            Modifier
                .width(220.dp)
                .safeClickable {
                    // The state is set before the callback so onSelected gets the new mode and
                    // both cards recompose with the new highlight.
                    pinyinMode = "t9_pinyin"
                    onSelected(pinyinMode)
                },
            context.getString(R.string.guide_switch_pinyin_t9),
            R.drawable.t9,
            pinyinMode == "t9_pinyin"
        )
        Spacer(Modifier.padding(top = 16.dp))
        Item(
            Modifier
                .width(220.dp)
                .safeClickable {
                    pinyinMode = "pinyin"
                    onSelected(pinyinMode)
                },
            context.getString(R.string.guide_switch_pinyin_26),
            R.drawable.key26,
            pinyinMode == "pinyin"
        )
        Spacer(Modifier.padding(top = 16.dp))
    }
}

@Composable
private fun Item(modifier: Modifier = Modifier, text: String, iconRes: Int, selected: Boolean = true) {
    val context = LocalContext.current
    // A selected card gets a colorPrimary border over switch_keyboard_bg. An unselected card uses
    // white for both, so its border does not stand out from its background.
    val borderColor = if (selected) Color(context.getColor(R.color.colorPrimary)) else Color(context.getColor(R.color.white))
    val bgColor = if (selected) Color(context.getColor(R.color.switch_keyboard_bg)) else Color(context.getColor(R.color.white))
    Box(
        modifier
            .border(2.dp, borderColor, RoundedCornerShape(12.dp))
            .background(bgColor, RoundedCornerShape(12.dp)),
        Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .width(300.dp)
                .padding(16.dp),
            Arrangement.Top,
            Alignment.Start,
        ) {
            Text(
                text = text,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.padding(top = 8.dp))
            // The icon fills the card's width, and the label doubles as its accessibility
            // description.
            Image(
                painterResource(iconRes),
                contentDescription = text,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

@Preview
@Composable
private fun PreviewGuideSwitchPinyinKeyboard() {
    // With the defaults, the 26-key option shows as selected and no pager is passed, so the
    // logging effect is skipped.
    GuideSwitchPinyinKeyboard()
}
