/*
 * Two user kinds, PHONE and WECHAT, with integer codes 0 and 1.
 */
package com.torsarex.common.enums

enum class UserEnum(val value: Int) {
    PHONE(0),
    WECHAT(1)
}
