/*
 * Shows a white feedback form and submits a question and a contact detail through
 * AuthService.submitFeedback. Two remembered string states back two BasicTextFields, and both the
 * fields and the submit handler read them. The submit handler checks the question, then the
 * contact, and stops at the first blank one with a toast. Only when both are filled does it call
 * submitFeedback. On success it shows the callback's message and finishes the hosting Activity; on
 * failure it shows the message and leaves the typed text in place for another try.
 */
package com.renlelia.love.app.views

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.torsarex.common.network.AuthService
import com.torsarex.common.utils.ToastUtils
import com.renlelia.love.app.R

/**
 * The opt-in is required because Material3 marks TopAppBar and TopAppBarDefaults as experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ContactUsScreen() {

    // This context is used for every toast and for closing the screen. The `as? Activity` casts
    // below give null when it is not an Activity, and then finish is simply not called.
    val context = LocalContext.current
    // Holds the question text. `remember` keeps it across recompositions but not across a
    // configuration change, because it is not saveable state.
    val contentText = remember { mutableStateOf("") }
    // Holds the contact text, under the same rules as the question state above.
    val contactText = remember { mutableStateOf("") }

    // The background is set before the status bar and navigation bar padding, so the white also
    // fills the area behind the system bars. The Column below applies innerPadding so its content
    // starts under the top bar.
    Scaffold(
        modifier = Modifier.fillMaxSize()
            .background(Color.White)
            .statusBarsPadding()
            .navigationBarsPadding(),
        topBar = {
            TopAppBar(
                title = { Text("联系客服") },
                navigationIcon = {
                    Image(
                        modifier = Modifier.clickable { (context as? Activity)?.finish() },
                        painter = painterResource(R.drawable.ic_back),
                        contentDescription = "back"
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors().copy(
                    containerColor = Color.White
                )
            )
        },
        containerColor = Color.White
    ) { innerPadding ->
        Column(
            Modifier.padding(innerPadding)
                .fillMaxSize()
                .padding(horizontal = 8.dp, vertical = 16.dp)
                .imePadding()
                .verticalScroll(rememberScrollState())
        ) {
            // The red asterisk only marks the field as required on screen. The requirement itself
            // is enforced by the isBlank check in the button's onClick.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "*",
                    color = Color.Red,
                    style = MaterialTheme.typography.titleLarge,
                )
                Text(
                    "请输入您的问题",
                    color = Color(0xFF3D3D3D),
                    style = MaterialTheme.typography.titleLarge,
                )
            }

            // In this modifier the outer padding spaces the field from its neighbours, then the
            // grey background is drawn, then the inner 16dp padding insets the white container.
            // This leaves a grey band around the container. minLines = 6 sets the starting height;
            // with no maxLines the field can grow, and the scrollable Column absorbs that growth.
            BasicTextField(
                value = contentText.value,
                onValueChange = { value: String ->
                    contentText.value = value
                },
                modifier = Modifier.fillMaxWidth()
                    .padding(top = 8.dp, bottom = 16.dp)
                    .background(Color(0xFFF6F7F9))
                    .padding(16.dp),
                minLines = 6,
                decorationBox = {
                    OutlinedTextFieldDefaults.DecorationBox(
                        value = contentText.value,
                        innerTextField = it,
                        visualTransformation = VisualTransformation.None,
                        interactionSource = remember { MutableInteractionSource() },
                        enabled = true,
                        singleLine = false,
                        contentPadding = PaddingValues(4.dp, 0.dp, 4.dp, 0.dp),
                        container = {
                            OutlinedTextFieldDefaults.Container(
                                enabled = true,
                                isError = false,
                                interactionSource = remember { MutableInteractionSource() },
                                colors = TextFieldDefaults.colors(
                                    focusedIndicatorColor = Color(0xFF5A83B2),
                                    unfocusedIndicatorColor = Color.Transparent,
                                    disabledIndicatorColor = Color.Transparent,
                                    focusedContainerColor = Color.White,
                                    unfocusedContainerColor = Color.White,
                                    disabledContainerColor = Color.White,
                                ),
                                shape = RoundedCornerShape(0.dp),
                                focusedBorderThickness = 1.dp,
                                unfocusedBorderThickness = 0.dp
                            )
                        },
                    )
                }
            )

            // A fixed 32dp gap separates the question block from the contact block.
            Spacer(Modifier.height(32.dp))

            // This header matches the one for the question, so both required fields look the same.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "*",
                    color = Color.Red,
                    style = MaterialTheme.typography.titleLarge,
                )
                Text(
                    "请输入您的联系方式",
                    color = Color(0xFF3D3D3D),
                    style = MaterialTheme.typography.titleLarge,
                )
            }

            // The setup is the same as for the question field, but maxLines = 1 and minLines = 1
            // keep this box one line tall. The value is still a plain String and is sent exactly
            // as typed.
            BasicTextField(
                value = contactText.value,
                onValueChange = { value: String ->
                    contactText.value = value
                },
                modifier = Modifier.fillMaxWidth()
                    .padding(top = 8.dp, bottom = 16.dp)
                    .background(Color(0xFFF6F7F9))
                    .padding(16.dp),
                maxLines = 1,
                minLines = 1,
                decorationBox = {
                    OutlinedTextFieldDefaults.DecorationBox(
                        value = contactText.value,
                        innerTextField = it,
                        visualTransformation = VisualTransformation.None,
                        interactionSource = remember { MutableInteractionSource() },
                        enabled = true,
                        singleLine = false,
                        contentPadding = PaddingValues(4.dp, 0.dp, 4.dp, 0.dp),
                        container = {
                            OutlinedTextFieldDefaults.Container(
                                enabled = true,
                                isError = false,
                                interactionSource = remember { MutableInteractionSource() },
                                colors = TextFieldDefaults.colors(
                                    focusedIndicatorColor = Color(0xFF5A83B2),
                                    unfocusedIndicatorColor = Color.Transparent,
                                    disabledIndicatorColor = Color.Transparent,
                                    focusedContainerColor = Color.White,
                                    unfocusedContainerColor = Color.White,
                                    disabledContainerColor = Color.White,
                                ),
                                shape = RoundedCornerShape(0.dp),
                                focusedBorderThickness = 1.dp,
                                unfocusedBorderThickness = 0.dp
                            )
                        },
                    )
                }
            )
            Spacer(Modifier.weight(1f))

            // The full-width Box centres the fixed 360dp by 56dp button horizontally.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // Validation runs in a fixed order and stops at the first problem, so the user
                // sees at most one toast per tap. isBlank also counts whitespace-only input as
                // empty: a question of "   " is rejected, while " a " passes and is sent
                // untrimmed. Each return@Button leaves only this onClick lambda.
                Button(
                    modifier = Modifier.size(360.dp, 56.dp)
                        .clip(RoundedCornerShape(8.dp)),
                    onClick = {
                        if (contentText.value.isBlank()) {
                            // With both fields blank, only this question toast appears, because
                            // the return stops the handler before the contact check.
                            ToastUtils.show(context, "请输入您的问题")
                            return@Button
                        }
                        if (contactText.value.isBlank()) {
                            // This check is reached only when the question is not blank.
                            ToastUtils.show(context, "请输入您的联系方式")
                            return@Button
                        }

                        AuthService.submitFeedback(
                            question = contentText.value,
                            contact = contactText.value,
                            success = {
                                ToastUtils.show(context, it)
                                (context as? Activity)?.finish()
                            },
                            failure = {
                                ToastUtils.show(context, it)
                            }
                        )
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF5E75F9),
                        contentColor = Color.White
                    )
                ) {
                    // Tapping the button always runs the validation in onClick first.
                    // submitFeedback is called only when both checks pass.
                    Text("提交")
                }
            }

            // A 16dp gap at the end keeps the button off the bottom edge when the content is
            // scrolled fully down.
            Spacer(Modifier.height(16.dp))
        }
    }
}



/**
 * The preview calls the screen with no arguments. All of its state is created inside the screen,
 * so both fields render empty.
 */
@Preview(showBackground = true)
@Composable
private fun ContactUsScreenPreview() {
    ContactUsScreen()
}
