/*
 * Holds extra settings read from JSON by fastjson2, each field bound to its same-named key;
 * missing keys keep their defaults, so intimacy is 10 and payment auto-open is off.
 */
package com.torsarex.common.models

import com.alibaba.fastjson2.annotation.JSONField

data class ExtrasData(
    @JSONField(name = "chatModel")
    var chatModel: String = "",
    @JSONField(name = "modelId")
    var modelId: String = "",
    @JSONField(name = "chatTextLimit")
    var chatTextLimit: String = "",
    @JSONField(name = "homePageBanner")
    var homePageBanner: String = "",
    @JSONField(name = "defaultIntimacy")
    var defaultIntimacy: Int = 10,
    @JSONField(name = "modelType")
    var modelType: String = "",
    @JSONField(name = "autoOpenPaymentInGuide")
    var autoOpenPaymentInGuide: Boolean = false
)
