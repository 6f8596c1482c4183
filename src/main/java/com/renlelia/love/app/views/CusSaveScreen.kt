/*
 * Shows a screen where the user names a persona, saves that name to shared preferences and then
 * opens CusAllSetActivity. The typed name lives in a remembered Compose state, and a blank-check
 * derived from it drives the save button's enabled flag, colour and click guard together. The back
 * icon closes the host activity. Both navigation actions run only when the composition's context
 * is an Activity.
 */
package com.renlelia.love.app.views

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torsarex.common.utils.SharedPreferencesUtil
import com.renlelia.love.app.R
import com.renlelia.love.app.activities.CusAllSetActivity

@Composable
fun CusSaveScreen() {
    // Remembered state that survives recomposition; each edit recomposes the screen, which
    // recomputes disableContent below.
    var psetName by remember { mutableStateOf("") }
    val context = LocalContext.current
    // isBlank treats empty and whitespace-only input as missing, so "" or "   " disables saving,
    // while " Ann " is allowed and stored with its spaces as typed.
    val disableContent = psetName.isBlank()





    // ✅ 顶级 Column：背景铺满全屏
    Column(
        modifier = Modifier
            .fillMaxSize()
            .imePadding() // 支持键盘弹出
            .background(Color.White), // 背景铺满
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        //返回按钮
        androidx.compose.foundation.layout.Box(
            modifier = Modifier
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(start = 6.dp, top = 6.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Finishing requires an Activity context; in any other context the click does nothing.
            IconButton(onClick = {
                if (context is Activity) {
                    context.finish()
                }
            }) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_back),
                    contentDescription = "Back",
                    tint = Color.Black
                )
            }
        }


        // The title is limited to one line with an ellipsis, and its 160dp top padding pushes it
        // well below the back button.
        Text(
            text = "为这个人设起个名字",
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 160.dp),
            maxLines = 1, // 限制仅一行
            overflow = TextOverflow.Ellipsis, // 超出显示省略号
            style = MaterialTheme.typography.titleMedium
        )


        // The field is fully controlled: it shows psetName and writes each change back through the
        // callback, so the state is the single source of the entered text.
        CenteredHintEditText(
            value = psetName,
            onValueChange = { psetName = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp).padding(top = 80.dp), // 添加顶部间距
            hint = "人设名称"
        )



        // This spacer and the one after the button have equal weights, so they split the leftover
        // height evenly and centre the button vertically in the space below the field.
        Spacer(Modifier.weight(1f))
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // enabled and the click guard both read disableContent, so a blank name can neither be
            // clicked nor saved.
            Button(
                onClick = {
                    if (!disableContent) {
                        if (context is Activity) {
                            // A new helper is created on each click, bound to the current
                            // activity.
                            var sharedPreferencesUtil = SharedPreferencesUtil(context)
                            // Writes under the key "psetname", replacing any name saved earlier.
                            sharedPreferencesUtil.putString("psetname", psetName)
                            System.out.println("CusSaveScreen psetName:" + psetName)
                            var intent: Intent =
                                Intent(
                                    context,
                                    CusAllSetActivity::class.java
                                )
                            // The new activity is started without finishing this one, so pressing
                            // back returns to this screen with the typed name still shown.
                            context.startActivity(intent)
                        }
                    }
                },
                modifier = Modifier
                    .size(360.dp, 56.dp),
                enabled = !disableContent,
                shape = RoundedCornerShape(32.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (disableContent) Color.Gray else Color.Black,
                )
            ) {
                Text("保存")
            }
        }
        Spacer(Modifier.weight(1f))



    }
}



/**
 * Renders the screen with a background in the IDE preview.
 */
@Preview(showBackground = true)
@Composable
fun CusSaveScreenPreview() {
    CusSaveScreen()

}
