/*
 * Names the animation stages, with ordinals following declaration order from ENTERING to REMOVED.
 */
package com.renlelia.love.app.components

enum class MessagePhase {
    ENTERING,
    CENTER,
    EXITING,
    REMOVED
}
