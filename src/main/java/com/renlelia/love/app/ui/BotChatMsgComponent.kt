/*
 * Renders a chat-style greeting from a bot: an avatar beside a white bubble holding a heading, an
 * instruction line and one tappable row per string in the list, then an optional green button that
 * tries to launch WeChat. Tapping a row puts that row's text on the clipboard and shows a toast.
 * Tapping the button calls the private openWeChat extension and shows a toast when it returns
 * false. A caller can pass onRectChanged to learn, in root coordinates, where the second row sits
 * each time it is laid out.
 */
package com.renlelia.love.app.ui

import android.content.Context
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import com.torsarex.common.utils.ToastUtils
import com.torsarex.common.utils.safeClickable
import com.renlelia.love.app.R

/**
 * Shows a bot greeting bubble whose rows copy their text to the clipboard when tapped, plus an
 * optional button that launches WeChat. The second row (if any) reports its bounds when it is
 * positioned.
 */
@Composable
fun BotChatMsgComponent(
    list: List<String> = listOf(
        "你睡了吗",
        "我想你了",
        "我先吃饭了一会聊"
    ),
    onRectChanged: ((Rect)->Unit)? = null,
    showWeChatButton: Boolean = true
) {
    // Both locals are read here during composition because composition locals cannot be read
    // inside the click lambdas that use them later.
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current
    // Serves both as the bubble's corner radius and as the bottom gap under the WeChat button.
    val cornerRadius = 20.dp

    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    )
    {
        Row(
            modifier = Modifier.fillMaxWidth()
        ) {
            Row(modifier = Modifier.padding(start = 9.dp)) {
                // Bot头像
                Image(
                    painter = painterResource(id = R.drawable.logo),
                    contentDescription = "Bot Avatar",
                    modifier = Modifier
                        .size(36.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )

                Spacer(modifier = Modifier.width(12.dp))

                // 消息内容
                Column(
                    horizontalAlignment = Alignment.Start
                ) {
                    // Bot消息气泡
                    Box(
                        modifier = Modifier
                            .width(280.dp)
                            .background(
                                color = Color.White,
                                shape = RoundedCornerShape(0.dp, cornerRadius, cornerRadius, cornerRadius)
                            )
                            .padding(start = 34.dp, end = 34.dp, top = 8.dp, bottom = 16.dp)
                    ) {
                        // The enclosing Box rounds every corner except top-start, so the bubble
                        // points toward the avatar. Its 280dp width minus 34dp padding on each
                        // side leaves 212dp for this column.
                        Column(
                            horizontalAlignment = Alignment.Start
                        ) {
                            //title
                            Column(
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(
                                    text = "欢迎使用【寻爱键盘】",
                                    modifier = Modifier.padding(vertical = 4.dp),
                                    color = Color(0xFF737373),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Normal
                                )
                                Text(
                                    text = "点击任一对话，去粘贴，选择任意回复方式去试用",
                                    modifier = Modifier.padding(bottom = 10.dp),
                                    color = Color(0xFF3D3D3D),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Normal
                                )
                                // A divider is emitted before each row, so one also separates the
                                // instruction text from the first row. An empty list shows only
                                // the heading and instructions.
                                list.forEach { it ->
                                    HorizontalDivider(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(vertical = 8.dp)
                                            .height(1.dp)
                                    )

                                    // The second row is matched by value, not by index. With
                                    // ["a","b","b"] both "b" rows report bounds, and if the first
                                    // two items are equal the first row reports too. With fewer
                                    // than two items getOrNull returns null, which never equals a
                                    // String, so nothing is reported.
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .onGloballyPositioned { coordinates ->
                                                // Report the bounds of the second message only
                                                if (it == list.getOrNull(1)) {
                                                    // localToRoot(Offset.Zero) turns the row's top-left
                                                    // corner into root-layout pixels. For a row at (120,
                                                    // 400) measuring 212x48 px, the result is Rect(120,
                                                    // 400, 332, 448).
                                                    val rect = Rect(coordinates.localToRoot(Offset.Zero), coordinates.size.toSize())
                                                    // onGloballyPositioned runs again whenever the row's
                                                    // placement changes, so the callback may receive the
                                                    // same or updated bounds many times.
                                                    onRectChanged?.invoke(rect)
                                                }
                                            }
                                            .safeClickable(
                                                true,
                                                onClick = {
                                                    clipboardManager.setText(AnnotatedString(it))
                                                    ToastUtils.show(context, "已复制到剪贴板", true)
                                                }
                                            ),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // weight(1f) gives the text all width left after the icon,
                                        // keeping the icon at the row's end while long text wraps.
                                        Text(
                                            text = it,
                                            modifier = Modifier
                                                .weight(1f)
                                                .align(Alignment.CenterVertically),
                                            color = Color(0xFF3D3D3D),
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight.Medium
                                        )
                                        Icon(
                                            painter = painterResource(id = R.drawable.ic_copy),
                                            contentDescription = "复制",
                                            modifier = Modifier.size(15.dp, 15.dp)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // When false, the column ends right after the bubble, with no bottom spacing.
        if (showWeChatButton) {
            Spacer(Modifier.height(30.dp))
            // The pill is 306dp by 46dp. Its 60dp radius exceeds half the height, so both ends
            // come out fully round.
            Row(
                modifier = Modifier
                    .size(306.dp, 46.dp)
                    .background(
                        color = Color(0xFF15AB4A),
                        shape = RoundedCornerShape(60.dp)
                    )
                    .clip(RoundedCornerShape(60.dp))
                    .safeClickable {
                        // Any false result, whether no launch intent was found or an exception was
                        // caught, shows this same toast.
                        if (!context.openWeChat()) {
                            ToastUtils.show(context, "微信未安装")
                        }
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // The icon and label sit side by side with no gap between them, centred as a group
                // by the Row's horizontal arrangement.
                Image(
                    painter = painterResource(id = R.drawable.wechat),
                    contentDescription = "wechat",
                    modifier = Modifier
                        .size(32.dp,26.dp)
                )

                Text(
                    text = "打开【微信】试试",
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier
                )
            }

            // Reuses the 20dp corner radius as the gap below the button.
            Spacer(Modifier.height(cornerRadius))
        }
    }
}

/**
 * Returns true only when a launch intent is found and startActivity returns without throwing. Any
 * other outcome returns false, so the caller never has to handle an exception.
 */
private fun Context.openWeChat(): Boolean {
    return try {
        // getLaunchIntentForPackage returns null when the package is absent or has no launchable
        // main activity. Either case falls through to false.
        val intent = packageManager.getLaunchIntentForPackage("com.tencent.mm")
        if (intent != null) {
            startActivity(intent)
            true  // 成功打开微信
        } else {
            false // 微信未安装
        }
    } catch (e: Exception) {
        // Only the exception message is logged, not the stack trace. The function still returns
        // false so the caller can react.
        Log.e("OpenWeChat", "无法打开微信: ${e.message}")
        false
    }
}

/**
 * Previews the component with its default arguments inside a full-size box.
 */
@Preview(showBackground = true)
@Composable
private fun BotChatMsgComponentPreview() {
    // The gray background makes the white bubble visible in the preview.
    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color.Gray))
    {
        // Uses the defaults: three sample messages, the WeChat button shown and no bounds
        // callback.
        BotChatMsgComponent()
    }
}
