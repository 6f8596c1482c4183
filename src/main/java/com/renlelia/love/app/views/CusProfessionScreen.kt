/*
 * Collects the user's profession as one onboarding step. The typed text lives in Compose state,
 * and whether it is blank decides if the continue button is enabled. On a tap, the text is saved
 * to shared preferences under "professionname" and CusHobbyActivity is launched. The back button
 * finishes the hosting Activity. All work that needs an Activity first checks that the context is
 * one, so nothing breaks when the context is something else, such as in a preview.
 */
package com.renlelia.love.app.views

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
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
import androidx.compose.ui.layout.ContentScale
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
import com.renlelia.love.app.activities.CusHobbyActivity

/** Compose 版 CusProfessionScreen：用 CenteredHintEditText 输入职业 */
@Composable
fun CusProfessionScreen() {
    val context = LocalContext.current
    var professionText by remember { mutableStateOf("") }
    // Recomputed on every recomposition. Whitespace-only input such as "   " counts as blank and
    // keeps the button disabled.
    val canSubmit = professionText.isNotBlank()

    // Runs on every recomposition, not just once, so the nickname read and log repeat with each
    // keystroke.
    if (context is Activity) {
        val nickName = SharedPreferencesUtil(context).getString("nickname")
        println("CusProfessionScreen nickName:" + nickName)
    }

    // 外层容器
    Column(
        Modifier
            .fillMaxSize()
            .imePadding()
            .background(Color.White)
    ) {
        // The status-bar and navigation-bar inset padding applies only to this back-button box,
        // not to the rest of the column.
        Box(
            Modifier
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(start = 6.dp, top = 6.dp)
        ) {
            IconButton(
                onClick = {
                    if (context is Activity) {
                        // Finishing pops this screen and returns to whatever is below it in the
                        // back stack, without saving the text.
                        context.finish()
                    }
                },
            ) {
                Text("返回")
            }
        }

        Image(
            painter = painterResource(id = R.drawable.profession_icon),
            contentDescription = null,
            Modifier
                .padding(top = 40.dp)
                .align(Alignment.CenterHorizontally),
            contentScale = ContentScale.Fit
        )


        Text(
            text = "你的职业",
            Modifier.fillMaxWidth(),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            overflow =  TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.titleMedium,
        )

        // Each keystroke writes into professionText. That triggers a recomposition, which
        // re-evaluates canSubmit and the button's enabled state and colour.
        CenteredHintEditText(
            value = professionText,
            onValueChange = { professionText = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
                .padding(top = 60.dp),
            hint = "我在银行做职员"
        )

        // This spacer and the one after the button have equal weights, so they split the leftover
        // height evenly. That centres the button vertically in the space below the input.
        Spacer(Modifier.weight(1f))
        // 提交按钮
        Box(
            Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Button(
                onClick = {
                    if (canSubmit) {
                        if (context is Activity) {
                            // The text is stored as typed, with no trimming, so leading or
                            // trailing spaces are kept.
                            SharedPreferencesUtil(context).putString(
                                "professionname",
                                professionText
                            )

                            println("professionName professionName:" + professionText)

                            // 跳转
                            context.startActivity(
                                Intent(
                                    context,
                                    CusHobbyActivity::class.java
                                )
                            )
                        }
                    }
                },
                enabled = canSubmit,
                shape = RoundedCornerShape(32.dp),
                modifier = Modifier.size(width = 360.dp, height = 56.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (canSubmit) Color.Black else Color.Gray
                )
            )
             {
                 Text("继续", color = Color.White)
             }
        }

        Spacer(Modifier.weight(1f))

    }

}

/** 预览（仅 UI） */
@Preview(showBackground = true, widthDp = 360, heightDp = 780)
@Composable
fun CusProPriview() {
    // Renders the full screen. Branches that need an Activity run only if the preview's context is
    // one.
    CusProfessionScreen()
}
