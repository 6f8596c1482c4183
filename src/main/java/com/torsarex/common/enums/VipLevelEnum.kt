/*
 * Five VIP levels with integer codes 0 to 4, and no lookup from a code.
 */
package com.torsarex.common.enums

enum class VipLevelEnum(val value: Int) {
    FREE(0),
    MONTH(1),
    FOREVER(2),
    TEST(3),
    QUARTER(4)
}
