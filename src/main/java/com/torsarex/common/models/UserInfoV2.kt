/*
 * Groups a User with its binding info, and each defaults to a new instance.
 */
package com.torsarex.common.models

data class UserInfoV2(
    var user: User = User(),
    var bindInfo: BindInfoV2 = BindInfoV2(),
)
