/*
 * Reuses AIHelpReplyContainer for polishing text: it overrides only the paste area's text and
 * button colours and its default tip with polish resources, and reports the POLISH chat type;
 * everything else is inherited.
 */
package com.torsarex.common.keyboard.container

import android.content.Context

import com.torsarex.common.R
import com.torsarex.common.keyboard.IInputService
import com.torsarex.common.network.ChatService

class AIHelpPolishContainer(context: Context, inputView: IInputService) : AIHelpReplyContainer(context, inputView) {

    companion object {
        const val TAG = "AIHelpPolishContainer"
    }

    override fun getPasteTextColor(): Int {
        return context.getColor(R.color.color_paste_polish_text)
    }

    override fun getPasteBtnBgColor(): Int {
        return context.getColor(R.color.color_polish_btn)
    }

    override fun getPasteBtnTextColor(): Int {
        return context.getColor(R.color.color_polish_btn_text)
    }

    override fun getDefaultPasteTipText(): String {
        return context.getString(R.string.ai_kb_paste_polish_tip)
    }

    /**
     * Whatever inherited code asks for the chat type gets POLISH here.
     */
    override fun getChatType(): ChatService.ChatType {
        return ChatService.ChatType.POLISH
    }
}
