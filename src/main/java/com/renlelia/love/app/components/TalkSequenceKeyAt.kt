/*
 * Turns a per-message key function into a lookup by list index.
 */
package com.renlelia.love.app.components

class TalkSequenceKeyAt(
    private val key: (Message) -> Any,
    private val items: List<Message>
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key.invoke(items[index])
}
