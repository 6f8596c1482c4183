/*
 * Turns a per-message content-type function into a lookup by list index.
 */
package com.renlelia.love.app.components

class TalkSequenceContentTypeAt(
    private val contentType: (Message) -> Any?,
    private val items: List<Message>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType.invoke(items[index])
}
