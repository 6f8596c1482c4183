/*
 * Guide pager steps, each with an Int value; STEP2_TAG uses 22, not the sequence.
 */
package com.renlelia.love.app.components

enum class GuidePagerStep(val value: Int) {
    STEP0_GENDER(0),
    STEP1_BIRTHDAY(1),
    STEP2_TRAITS(2),
    STEP2_TAG(22),
    STEP3_READY_PROCESS(3),
    STEP4_SWITCH_KEYBOARD(4),
    STEP5_SWITCH_PINYIN(5)
}
