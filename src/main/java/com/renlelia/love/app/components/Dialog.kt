/*
 * Shows a modal card dialog with an optional title, an optional message and a button row. For both
 * the title and the message, a non-empty plain string takes priority over the matching composable
 * slot. A non-null buttons slot replaces the default cancel and confirm row entirely. The dialog
 * stays on screen until the caller stops composing it, so the callbacks are where the caller hides
 * it.
 */
package com.renlelia.love.app.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/**
 * onConfirm is required even when buttons is supplied, though in that case this function never
 * invokes it.
 */
@Composable
fun CustomDialog(
    titleString: String = "",
    messageString:String="",
    title: (@Composable () -> Unit)? = null,
    message: (@Composable () -> Unit)? = null,
    cancelText: String? = "取消",
    confirmText: String = "确认",
    onConfirm: () -> Unit,
    onCancel: (() -> Unit)? = null,
    onDismiss: () -> Unit = {},
    backgroundColor: Color? = null,
    buttons: (@Composable () -> Unit)? = null
) {
    // onDismissRequest fires on a back press or an outside tap. With the default empty lambda,
    // nothing closes the dialog.
    Dialog(onDismissRequest = onDismiss) {
        // The card takes 90% of the dialog window's width, and its children are centred
        // horizontally.
        Column(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .clip(RoundedCornerShape(20.dp))
                .background(backgroundColor ?: MaterialTheme.colorScheme.surface)// 背景色+圆角
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // If both titleString and title are given, the title slot is ignored. The default
            // empty string means no text title.
            if (!titleString.isNullOrEmpty())
            {
                Text(
                    text = titleString,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineSmall
                )
                // This gap is added only when a title is shown, so a dialog with no title starts
                // directly with the message.
                Spacer(Modifier.height(12.dp))
            } else if(!(title==null))
            {
                title()
                Spacer(Modifier.height(12.dp))
            }
            // Same precedence as the title, but no gap follows here because the 32dp spacer below
            // always does.
            if(!messageString.isNullOrEmpty())
            {
                Text(
                    text = messageString,
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
            } else if(!(message==null))
            {
                message()
            }
            Spacer(Modifier.height(32.dp))
            // When buttons is given, cancelText, confirmText, onCancel and onConfirm are all
            // unused.
            if (buttons == null)
            {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The cancel button is only shown when a cancel handler is given
                    if (!(onCancel==null))
                    {
                        // Both buttons are fixed at 100dp, so with the 16dp gap the centred row is
                        // 216dp wide.
                        Button(
                            onClick = onCancel,
                            modifier = Modifier.width(100.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = Color.LightGray)
                        ) {
                            // A null cancelText falls back to the default label rather than hiding
                            // the button.
                            Text(text = cancelText ?: "取消", color = Color.Black)
                        }
                        Spacer(Modifier.width(16.dp))
                    }
                    // The confirm button is always shown in the default row.
                    Button(
                        onClick = onConfirm,
                        modifier = Modifier.width(100.dp)
                    ) {
                        Text(text = confirmText)
                    }
                }
            }
            else
                buttons()
        }
    }
}
