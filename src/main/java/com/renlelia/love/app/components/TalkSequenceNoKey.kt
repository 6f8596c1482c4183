package com.renlelia.love.app.components

// Default content type for every item: none.
object TalkSequenceNoKey : (Message) -> Any? {
    /**
     * Returning null for every message gives all items one shared content type.
     */
    override fun invoke(message: Message): Any? = null
}
