/*
 * Holds one chat line: a speaker, its text, and a tag style that defaults to NONE.
 */
package com.renlelia.love.app.components

data class Message(
    val speaker: Speaker,
    val text: String,
    val speakerType: SpeakerType = SpeakerType.NONE
)
