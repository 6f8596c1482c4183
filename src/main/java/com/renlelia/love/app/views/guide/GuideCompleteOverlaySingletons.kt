/*
 * Holds one shared composable lambda instance wrapping the guide completion button label, typed as
 * a plain three-argument function.
 */
package com.renlelia.love.app.views.guide

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("UNCHECKED_CAST")
internal val lambda1: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    1583356065, false,
    GuideCompleteButtonLabel
) as Function3<RowScope, Composer, Int, Unit>
