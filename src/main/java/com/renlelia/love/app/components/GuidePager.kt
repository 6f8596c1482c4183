/*
 * Runs a six-page onboarding flow as a horizontal pager with a shared bottom button, a custom
 * back-press handler and a modal bottom sheet that hosts a login flow. GuidePager owns the flow's
 * state (pager position, chosen gender, process-finished flag, pinyin mode) and passes it into
 * GuidePagerStepContent, which renders each page and can write back into those state holders. The
 * bottom button's label and enabled flag are derived from the current page and that state by the
 * private helpers below. Its click launches onBottomButtonClick in the screen's coroutine scope.
 * On the keyboard-switch page, imeSwitchCheck runs once the input method is both enabled and
 * selected.
 */
package com.renlelia.love.app.components

import android.content.Intent
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.torsarex.common.enums.GenderEnum
import com.torsarex.common.models.Tag
import com.torsarex.common.utils.LogEventUtils
import com.renlelia.love.app.activities.HomeActivity
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun GuidePager(
    isImeEnabled: Boolean,
    isImeSelected: Boolean,
    onEnableImeClick: () -> Unit,
    onSelectImeClick: () -> Unit,
    onGenderSelected: (GenderEnum) -> Unit,
    onBirthdaySelected: (date: Date, zodiacSign: String) -> Unit,
    onTagsSelected: (tags: List<Tag>) -> Unit,
    onFinish: (bool: Boolean) -> Unit,
    onPinyinModeSelected: (String) -> Unit = {}
) {
    val mContext = LocalContext.current
    // Six pages; page indices are compared against GuidePagerStep values throughout this file, so
    // the count must cover every step used here.
    val pagerState = rememberPagerState(pageCount = { 6 })
    val scope = rememberCoroutineScope()
    // Starts at the MALE value and is handed to the page content as genderValue; the gender page's
    // button is disabled only while this holds -1.
    val selectedGender = remember { mutableIntStateOf(GenderEnum.MALE.value) }
    // Shared with the page content as isProcessFinished; while false, the button stays disabled on
    // the ready-process page.
    val processFinished = remember { mutableStateOf(false) }
    val selectedTags = remember { mutableStateOf(listOf<Tag>()) }
    val sheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)
    // Defaults to "pinyin", so the final page's button starts enabled; it disables only if a page
    // sets this to an empty string.
    val selectedPinyinMode = remember { mutableStateOf("pinyin") }

    // Enable back handler whenever bottom sheet is visible even on first page
    val enableGuidePagerBackHandler = pagerState.currentPage > 0 || sheetState.isVisible

    // Branch order matters: a visible sheet is closed first, before any page logic runs. On the
    // keyboard page, back logs an event and calls onFinish(true); on the pinyin page it calls
    // onFinish(false); on other pages it moves back one page. When disabled (page 0, sheet
    // hidden), back presses go to the next handler instead.
    BackHandler(enabled = enableGuidePagerBackHandler) {
        Log.d("GuidePager", "BackHandler triggered, currentPage: ${pagerState.currentPage}")
        when {
            sheetState.isVisible -> {
                scope.launch { hideSheet(sheetState) }
            }

            pagerState.currentPage == GuidePagerStep.STEP4_SWITCH_KEYBOARD.value -> {
                // Report the keyboard switch back event
                LogEventUtils.onEvent(
                    eventId = "guide_keyboard_switch",
                    params = mapOf("action" to "love_keyboard_switch_back")
                )
                onFinish(true)
            }

            pagerState.currentPage == GuidePagerStep.STEP5_SWITCH_PINYIN.value -> {
                onFinish(false)
            }

            else -> {
                scope.launch {
                    goToPreviousPage(pagerState)
                }
            }
        }
    }

    // The sheet content passes LoginNavigation an intent for HomeActivity with NEW_TASK and
    // CLEAR_TOP flags and an OPEN_PAYMENT extra. The intent is rebuilt whenever the sheet content
    // recomposes.
    ModalBottomSheetLayout(
        sheetContent = {
            LoginNavigation(onBack = {
                scope.launch { hideSheet(sheetState) }
            }, intent = Intent(mContext, HomeActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("OPEN_PAYMENT", true)
            })
        },
        sheetState = sheetState,
        modifier = Modifier.fillMaxSize()
    ) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // weight(1f) gives the pager all height left over after the bottom button.
                // GuidePagerStepContent returns a composable lambda, which is then invoked with
                // the PagerScope and page index.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f)
                ) { page ->
                    GuidePagerStepContent(
                        onEnableImeClick = onEnableImeClick,
                        pagerState = pagerState,
                        onSelectImeClick = onSelectImeClick,
                        coroutineScope = scope,
                        context = mContext,
                        isImeEnabled = isImeEnabled,
                        isImeSelected = isImeSelected,
                        onGenderSelected = onGenderSelected,
                        onBirthdaySelected = onBirthdaySelected,
                        onFinish = onFinish,
                        onPinyinModeSelected = onPinyinModeSelected,
                        genderValue = selectedGender,
                        isProcessFinished = processFinished,
                        pinyinMode = selectedPinyinMode
                    )(this, page)
                }

                // Keyboard effect
                val shouldRunKeyboardEffect = isImeEnabled && isImeSelected &&
                        pagerState.currentPage == GuidePagerStep.STEP4_SWITCH_KEYBOARD.value

                // The effect is only in composition on the keyboard page with the IME enabled and
                // selected. Its keys restart imeSwitchCheck whenever one of them changes while it
                // stays composed.
                if (shouldRunKeyboardEffect) {
                    LaunchedEffect(
                        isImeEnabled,
                        isImeSelected,
                        pagerState.currentPage == GuidePagerStep.STEP4_SWITCH_KEYBOARD.value
                    ) {
                        imeSwitchCheck(
                            isImeEnabled = isImeEnabled,
                            isImeSelected = isImeSelected,
                            pagerState = pagerState,
                            coroutineScope = scope,
                        )
                    }
                }

                // Bottom buttons
                val bottomButtonText = getBottomButtonText(pagerState)

                // An empty label removes the button entirely, so the traits, ready-process and
                // keyboard pages show no bottom button.
                if (bottomButtonText.isNotEmpty()) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 40.dp, end = 40.dp, bottom = 80.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        val buttonEnabled = getBottomButtonEnabled(
                            currentPage = pagerState.currentPage,
                            selectedGender = selectedGender.value,
                            selectedTag = selectedTags.value,
                            isProcessFinished = processFinished.value,
                            isImeSelected = isImeSelected,
                            selectedPinyinMode = selectedPinyinMode.value
                        )
                        // Built through a remembered helper, so the button gets the same click
                        // lambda across recompositions.
                        val onClickFun = onClickBottomButton(
                            scope = scope,
                            state = pagerState,
                            function = onFinish
                        )
                        // When buttonEnabled is false, the button keeps its shape but switches to
                        // the light grey disabled container.
                        Button(
                            onClick = onClickFun,
                            modifier = Modifier
                                .fillMaxWidth()
                                .navigationBarsPadding()
                                .height(56.dp),
                            enabled = buttonEnabled,
                            shape = RoundedCornerShape(28.dp),
                            colors = ButtonColors(
                                containerColor = Color.Black,
                                contentColor = Color.White,
                                disabledContainerColor = Color(0xFFDDDDDD),
                                disabledContentColor = Color.White
                            )
                        ) {
                            ButtonTextContent(bottomButtonText)(this)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Each flag is true when the current page still lacks what it needs, and any true flag disables
 * the button. For example, on the pinyin page with selectedPinyinMode "", isPinyinMode is true and
 * the result is false. On the birthday page, all four flags are false and the result is true.
 * selectedTag is accepted but not consulted.
 */
private fun getBottomButtonEnabled(
    currentPage: Int,
    selectedGender: Int,
    isProcessFinished: Boolean,
    isImeSelected: Boolean,
    selectedPinyinMode: String,
    selectedTag: List<Tag>
): Boolean {
    // True only on the gender page while no gender value is set, i.e. it still holds -1.
    val hasSelectedGender = currentPage == GuidePagerStep.STEP0_GENDER.value && selectedGender == -1
    val isReadyProcess = currentPage == GuidePagerStep.STEP3_READY_PROCESS.value && !isProcessFinished
    val isSelectKeyboard = currentPage == GuidePagerStep.STEP4_SWITCH_KEYBOARD.value && !isImeSelected
    val isPinyinMode = currentPage == GuidePagerStep.STEP5_SWITCH_PINYIN.value && selectedPinyinMode.isEmpty()
    return !(hasSelectedGender || isReadyProcess || isSelectKeyboard || isPinyinMode)
}

@Composable
private fun onClickBottomButton(
    scope: CoroutineScope,
    state: PagerState,
    function: (Boolean) -> Unit
): () -> Unit {
    // Keyed on all three inputs, so a new lambda is made only if the scope, pager state or
    // callback changes. Each click starts a separate coroutine, so rapid taps can run
    // onBottomButtonClick more than once.
    return remember(scope, state, function) {
        {
            scope.launch {
                onBottomButtonClick(
                    pagerState = state,
                    onFinish = function
                )
            }
        }
    }
}

@Composable
private fun getBottomButtonText(state: PagerState): String {
    // Label for the gender and birthday pages, meaning "next step".
    val nextBtnText = "下一步"

    // Label for the last page, meaning "start using".
    val completeBtnText = "开始使用"

    val currentPage = state.currentPage
    var bottomButtonText = ""
    // Any page index not listed here keeps the empty default, which hides the button.
    when (currentPage) {
        GuidePagerStep.STEP0_GENDER.value, GuidePagerStep.STEP1_BIRTHDAY.value -> bottomButtonText =
            nextBtnText

        GuidePagerStep.STEP2_TRAITS.value, GuidePagerStep.STEP3_READY_PROCESS.value, GuidePagerStep.STEP4_SWITCH_KEYBOARD.value -> {
            bottomButtonText = ""
        }

        GuidePagerStep.STEP5_SWITCH_PINYIN.value -> {
            bottomButtonText = completeBtnText
        }
    }
    return bottomButtonText
}

/**
 * Renders the flow with no-op callbacks, the default pinyin callback, and the IME shown as enabled
 * but not selected.
 */
@Preview(showBackground = true)
@Composable
private fun GuidePagerPreview() {
    GuidePager(
        isImeEnabled = true,
        isImeSelected = false,
        onEnableImeClick = {},
        onSelectImeClick = {},
        onGenderSelected = {},
        onBirthdaySelected = { _, _ -> },
        onTagsSelected = {},
        onFinish = {}
    )
}
