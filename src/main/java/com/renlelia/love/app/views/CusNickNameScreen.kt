/*
 * Builds a Compose screen that asks the user for a nickname and then moves on to the profession
 * step. CusNickNameScreen owns the text as remembered state and passes it down to
 * CenteredHintEditText, which shows it and reports each edit back through onValueChange. Each edit
 * recomposes the screen, which recomputes whether the continue button is enabled. Tapping continue
 * with non-blank text writes the value to SharedPreferencesUtil under the key "nickname" and
 * starts CusProfessionActivity. The back arrow finishes the hosting Activity.
 */
package com.renlelia.love.app.views

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torsarex.common.utils.SharedPreferencesUtil
import com.renlelia.love.app.R
import com.renlelia.love.app.activities.CusProfessionActivity

/**
 * Full-screen nickname step. It takes no parameters and reaches the host only through
 * LocalContext, so its navigation works only when that context is an Activity.
 */
@Composable
fun CusNickNameScreen(
) {
    val context = LocalContext.current

    // The remember block keeps the typed text across recompositions of this composable, and it
    // starts as an empty string.
    val nickName = remember { mutableStateOf("") }
    // This is recomputed on every recomposition from the current text. For example, "" and "   "
    // are blank, so the button is disabled, while " a " is not blank and is later saved with its
    // spaces as typed, since nothing trims it.
    val isBlank = nickName.value.isBlank()
    val isLoginButtonEnabled = !isBlank

    Column(
        modifier = Modifier
            .fillMaxSize()
            .imePadding()
            .background(color = Color.White),
        verticalArrangement = Arrangement.Top,    //顶部对齐
        horizontalAlignment = Alignment.Start     //左侧对齐
    ) {
        //头部返回
        Box(
            modifier = Modifier
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(start = 6.dp, top = 6.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // If the context is not an Activity, the back tap does nothing, because there is no
            // other way to leave the screen here.
            IconButton(
                onClick = {
                    if (context is Activity) {
                        context.finish()
                    }
                }
            ) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = "back",
                )
            }
        }
        
        // The image is centred on its own through align, while the column's default alignment
        // stays Start.
        Image(
            painter = painterResource(id = R.drawable.nick_icon),
            contentDescription = null,
            modifier = Modifier
                .padding(top = 40.dp)
                .align(alignment = Alignment.CenterHorizontally),
            contentScale = ContentScale.Fit
        )
        
        
        Text(
            "你希望别人怎么称呼你呢？",
            modifier = Modifier.fillMaxWidth(),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.titleMedium
        )
        
        
        // The field holds no text state of its own. Each keystroke goes through onValueChange into
        // nickName, and that drives the enabled state of the button below.
        CenteredHintEditText(
            value = nickName.value,
            onValueChange = { nickName.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
                .padding(top = 60.dp),
            hint = "昵称",
        )
        
        // This weight and the one after the button both take 1f, so they split the leftover height
        // equally and keep the button vertically centred in that space. When imePadding shrinks
        // the column, both spacers shrink together.
        Spacer(modifier = Modifier.weight(1f))
        
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.Center

        ) {
            Button(
                onClick = {
                    if (isLoginButtonEnabled) {
                        if (context is Activity) {
                            // The nickname is written before the next activity starts, so that
                            // activity can read it. This screen is not finished, so pressing back
                            // from the next step returns here with the text still present.
                            SharedPreferencesUtil(context).putString("nickname",nickName.value)
                            println("CusNickNameScreen nickName:"+nickName.value)
                            
                            // The explicit Intent names CusProfessionActivity directly and sends
                            // no extras, so the nickname reaches the next step only through the
                            // stored preference.
                            val intent = Intent(context, CusProfessionActivity::class.java)
                            context.startActivity(intent)
                        }
                    }
                },
                modifier = Modifier
                    .size(width = 360.dp, height = 56.dp),
                enabled = isLoginButtonEnabled,
                shape = RoundedCornerShape(32.dp),   // 圆角
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (isLoginButtonEnabled) Color.Black else Color.Gray,
                ),
                content = {
                    Text(
                        "继续",
                        maxLines = 1,
                        fontSize = 14.sp,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        color = Color.White
                    )
                },
            )
        }
        
        Spacer(modifier = Modifier.weight(1f))
        
    }
}

/**
 * Renders CusNickNameScreen with its defaults, so it starts from an empty nickname and a disabled
 * button.
 */
@Composable
fun CusNickPrview() {
    // Navigation from here still depends on LocalContext being an Activity, the same as on the
    // real screen.
    CusNickNameScreen(
    )
}




/**
 * Single text field with centred text, a hint, and a light divider underneath. It is controlled by
 * its caller: it never changes value itself and only forwards edits through onValueChange, so the
 * shown text updates only if the caller stores the new string. The defaults give single-line text
 * input with a Done action and 15sp centred black text.
 */
@Composable
fun CenteredHintEditText(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    hint: String = "",
    textStyle: TextStyle = TextStyle(
        color = Color.Black,
        fontSize = 15.sp,
        textAlign = TextAlign.Center
    ),
    hintStyle: TextStyle = TextStyle(
        color = Color.Gray,
        fontSize = 15.sp,
        textAlign = TextAlign.Center
    ),
    lineColor: Color = Color.LightGray,
    cursorColor: Color = MaterialTheme.colorScheme.primary,
    singleLine: Boolean = true,
    keyboardType: KeyboardType = KeyboardType.Text,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    imeAction: ImeAction = ImeAction.Done
) {
    val focusRequester = remember { FocusRequester() }
    val isFocused = remember { mutableStateOf(false) }
    // The keyboard actions use this manager. Done clears focus from the field, and Next moves
    // focus to the next element below. Only the action that matches imeAction is offered by the
    // keyboard.
    val focusManager = LocalFocusManager.current
    
    // The caller's modifier goes on this outer column, so padding such as the 60dp top gap applies
    // to the field and the divider together.
    Column(modifier = modifier,verticalArrangement = Arrangement.Top,horizontalAlignment = Alignment.Start) {
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
            contentAlignment = Alignment.Center
        ) {

            // The field fills the 56dp box, and the decoration box centres its content vertically
            // inside it.
            BasicTextField(
                value = value,
                onValueChange =  onValueChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester)
                    .onFocusChanged { focusState ->
                        isFocused.value = focusState.isFocused
                    },
                textStyle = textStyle,
                keyboardOptions = KeyboardOptions(
                    keyboardType = keyboardType,
                    imeAction = imeAction
                ),
                keyboardActions = KeyboardActions(
                    onDone = { focusManager.clearFocus() },
                    onNext = { focusManager.moveFocus(FocusDirection.Down) }
                ),
                singleLine = singleLine,
                visualTransformation = visualTransformation,
                cursorBrush =  SolidColor(MaterialTheme.colorScheme.primary),
                decorationBox = { innerTextField ->
                    Box(
                        modifier = Modifier
                            .fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        // While value is empty, the hint takes the place of the inner text field.
                        // For example, with value "" the screen shows "昵称" in gray hintStyle, and
                        // after one character is typed the inner field draws that character in
                        // textStyle.
                        if (value.isEmpty()) {
                            Text(
                                text = hint,
                                modifier = Modifier.fillMaxWidth(),
                                style = hintStyle
                            )
                        } else {
                            // The inner field is the editable text itself, and it must be called
                            // for the typed text to appear.
                            innerTextField()
                        }
                    }
                }
            )
        }
        
        // 添加一条线
        Divider(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth(),
            color = Color.LightGray,
            thickness = 1.dp
        )
        
    }
}
