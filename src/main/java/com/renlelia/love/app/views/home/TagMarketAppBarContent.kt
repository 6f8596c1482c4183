/*
 * Builds the transparent, centered top bar of the tag market screen. The back arrow closes the
 * hosting screen. The trailing keyboard action opens the tag editor for a logged-in user, and
 * otherwise shows the bottom sheet held in sheetState. Showing the sheet is a suspending call, so
 * it is launched in the given scope.
 */
package com.renlelia.love.app.views.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.torsarex.common.utils.AuthUtils
import com.torsarex.common.utils.safeClickable
import com.renlelia.love.app.activities.TagEditActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * context is used both to start the editor and, when it is an Activity, to close the screen.
 */
class TagMarketAppBarContent(
    private val context: Context,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        CenterAlignedTopAppBar(
            colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                containerColor = Color.Transparent,
                scrolledContainerColor = Color.Transparent,
            ),
            title = {
                Text("标签市场")
            },
            navigationIcon = {
                IconButton(onClick = {
                    if (context is Activity) {
                        // When context is not an Activity, the back button does nothing.
                        context.finish()
                    }
                }) {
                    // With a null contentDescription, accessibility services get no label for the
                    // back button.
                    Icon(Icons.Filled.ArrowBack, contentDescription = null)
                }
            },
            actions = {
                val r = remember(scope, sheetState, context) {
                    // Remembering this keeps the click handler the same across recompositions
                    // until scope, sheetState or context changes.
                    fun() {
                        // Login is checked at click time, not at composition, so a login made
                        // while the bar is on screen counts on the next tap.
                        if (!AuthUtils.isLogin()) {
                            scope.launch {
                                // show() suspends while the sheet animates, so it runs in a
                                // coroutine and not directly in the click callback.
                                sheetState.show()
                            }
                            // The early return stops a logged-out user from reaching the tag
                            // editor.
                            return
                        }
                        val intent = Intent(context, TagEditActivity::class.java)
                        context.startActivity(intent)
                    }
                }
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier.fillMaxHeight().padding(end = 8.dp).safeClickable(onClick = r)
                    ) {
                    // safeClickable is on the whole Row, so the icon and the label share one tap
                    // target.
                    Icon(
                        Icons.Filled.Keyboard, contentDescription = "添加",
                        Modifier.padding(end = 8.dp)
                    )
                    Text("我的键盘")
                }

            })
    }

}
