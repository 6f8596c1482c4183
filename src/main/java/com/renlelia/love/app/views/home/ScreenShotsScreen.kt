/*
 * Builds a Compose screen that demonstrates a screenshot-reply feature with a back button, a video
 * loaded from a URL built on BaseAppConfig.HOST_DOMAIN, a button that launches another app by
 * package name, and a link that opens a tips sheet. The tips sheet sits in a
 * ModalBottomSheetLayout whose state is shared by two callers: the link shows it and the sheet's
 * confirm button hides it. Both show() and hide() are suspend calls, so each runs in a coroutine
 * scope remembered with the composition. The preview renders only the tips content.
 */
package com.renlelia.love.app.views.home

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.TipsAndUpdates
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torsarex.common.config.BaseAppConfig
import com.torsarex.common.utils.ToastUtils
import com.torsarex.common.utils.safeClickable
import com.renlelia.love.app.R
import com.renlelia.love.app.components.VideoPlayer
import kotlinx.coroutines.launch

@Composable
fun ScreenShotsScreen() {

  val context = LocalContext.current

  val isPreview = LocalInspectionMode.current

  val coroutineScope = rememberCoroutineScope()

  // The sheet starts hidden, and skipHalfExpanded makes show() go straight to fully expanded
  // instead of stopping at a half-open state.
  val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)

  // The sheet body is UsageTips, and its onClick hides the sheet, so the confirm button inside the
  // tips dismisses them.
  ModalBottomSheetLayout(sheetContent = {
    UsageTips(onClick = {
      coroutineScope.launch {
        // hide() suspends until the closing animation ends, so it has to be launched in the
        // remembered scope rather than called straight from the click callback.
        sheetState.hide()
      }
    })
  }, modifier = Modifier.fillMaxSize(), sheetState = sheetState) {
    Box(
      modifier = Modifier
        .fillMaxSize()
        .statusBarsPadding()
        .navigationBarsPadding(), contentAlignment = Alignment.TopStart
    ) {
      // 返回按钮
      IconButton(
        onClick = {
          if (context is Activity) {
            // The screen closes only when LocalContext is an Activity. With any other context
            // type, the back button does nothing.
            context.finish()
          }
        },
        modifier = Modifier
          .align(Alignment.TopStart)
          .padding(start = 16.dp, top = 16.dp)
          .zIndex(9f),
        content = {
          Icon(
            imageVector = ImageVector.vectorResource(id = R.drawable.ic_fanhui),
            modifier = Modifier
              .size(33.dp),
            contentDescription = "Fanhui"
          )

        }
      )

      // This full-size Column comes after the IconButton in the Box and would draw over it and
      // take its touches. The button's zIndex(9f) keeps it on top and tappable.
      Column(Modifier.fillMaxSize()) {

        Text(
          text = "截图回复功能演示",
          color = Color(0xFF3D3D3D),
          modifier = Modifier
            .padding(top = 60.dp, bottom = 16.dp)
            .align(Alignment.CenterHorizontally),
          fontSize = 25.sp,
          fontWeight = FontWeight.Bold,
        )
        Column(Modifier.padding(top = 16.dp).fillMaxWidth()
        ) {
          // The URL is HOST_DOMAIN joined to the path with no separator added, so it forms a
          // proper path only if HOST_DOMAIN already ends with a slash. Playback shows controls and
          // starts with sound on.
          VideoPlayer(
            modifier = Modifier
              .fillMaxWidth(),
            url = BaseAppConfig.HOST_DOMAIN + "app/snapshot.mp4",
            controls = true,
            enableMuted = false,
          )
        }

        Text(
          text = "直接打开微信聊天试试吧",
          color = Color(0xFFD8D8D8),
          modifier = Modifier
            .padding(top = 16.dp, bottom = 7.dp)
            .align(Alignment.CenterHorizontally),
          fontSize = 15.sp,
          fontWeight = FontWeight.Bold,
        )
        // A 125dp corner radius is more than half of the 58dp height, so both ends are fully
        // rounded. The width is a fixed 379dp rather than filling the screen.
        Box(
          modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .size(379.dp, 58.dp)
            .background(Color(0xFF48CF7C), RoundedCornerShape(125.dp))
            .safeClickable { openWeChat(context) }
        ) {

          Text(
            text = "打开微信试试",
            color = Color.White,
            modifier = Modifier.align(Alignment.Center),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
          )

        }

        // A tap anywhere on the icon or the label launches show(), which opens the sheet fully
        // because half-expansion is skipped.
        Row(
          modifier = Modifier
            .padding(top = 13.dp, bottom = 16.dp)
            .align(Alignment.CenterHorizontally)
            .safeClickable {
              coroutineScope.launch {
                sheetState.show()
              }
            },
          verticalAlignment = Alignment.CenterVertically
        ) {
          Icon(
            imageVector = Icons.Outlined.TipsAndUpdates,
            contentDescription = "Tips",
            modifier = Modifier
              .size(15.dp)
              .align(Alignment.CenterVertically),
            tint = Color(0xFF9C9C9C)
          )

          Text(
            text = "截图小贴士",
            modifier = Modifier.padding(start = 4.dp),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF9C9C9C),
          )
        }

      }

    }
  }

}

/**
 * Asks the package manager for the launcher intent of a fixed package and starts it. A null intent
 * gives one toast, and any exception thrown while looking up or starting the intent is logged and
 * gives a different toast, so a failure never escapes the click handler.
 */
private fun openWeChat(context: Context) {
  try {
    val intent = context.packageManager.getLaunchIntentForPackage("com.tencent.mm")
    if (intent != null) {
      context.startActivity(intent)
    } else {
      // A null result is reported with a toast instead of an exception.
      ToastUtils.show(context, "微信未安装")
    }
  } catch (e: Exception) {
    Log.e("OpenWeChat", "无法打开微信: ${e.message}")
    ToastUtils.show(context, "无法打开微信")
  }
}

/**
 * onClick defaults to a no-op, so the preview can show the sheet body without passing a callback.
 */
@Composable
private fun UsageTips(onClick: () -> Unit = {}) {
  // Only the top corners are rounded, at 40dp. Because background is applied before padding, the
  // 34dp bottom padding stays inside the white area.
  Box(
    Modifier
      .background(
        Color.White, RoundedCornerShape(
          topStart = 40.dp,
          topEnd = 40.dp,
          bottomStart = 0.dp, bottomEnd = 0.dp
        )
      )
      .padding(bottom = 34.dp)
      .fillMaxWidth()
  ) {
    Column {
      Text(
        text = "截图小贴士",
        color = Color(0xFF3D3D3D),
        modifier = Modifier
          .padding(top = 30.dp, bottom = 4.dp)
          .align(Alignment.CenterHorizontally),
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold,
      )

      Text(
        text = "请记得截屏聊天界面哦",
        color = Color(0xFF9C9C9C),
        modifier = Modifier
          .padding(top = 0.dp, bottom = 15.dp)
          .align(Alignment.CenterHorizontally),
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
      )

      // The two fixed-size images are 178dp and 182dp wide, 360dp in all, and the 24dp horizontal
      // padding on each side brings the row to 408dp. Alignment.Top lines up their top edges,
      // since their heights differ (250dp and 247dp).
      Row(
        modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
      ) {
        Image(
          painter = painterResource(id = R.drawable.screenshots_1),
          contentDescription = "screenshots_1",
          modifier = Modifier.size(178.dp, 250.dp),
          contentScale = ContentScale.Fit
        )
        Image(
          painter = painterResource(id = R.drawable.screenshots_2),
          contentDescription = "screenshots_2",
          modifier = Modifier.size(182.dp, 247.dp),
          contentScale = ContentScale.Fit
        )
      }

      // This button calls the onClick passed in by the caller, which in the screen hides the
      // sheet.
      Box(
        modifier = Modifier
          .align(Alignment.CenterHorizontally)
          .size(356.dp, 58.dp)
          .background(Color(0xFF48CF7C), RoundedCornerShape(125.dp))
          .safeClickable { onClick() }
      ) {

        Text(
          text = "确定",
          color = Color.White,
          modifier = Modifier.align(Alignment.Center),
          fontSize = 20.sp,
          fontWeight = FontWeight.Bold,
        )

      }

    }

  }
}

/**
 * Only the sheet body is previewed, and the red background shows around its rounded top corners.
 */
@Preview(showBackground = true, apiLevel = 34)
@Composable
private fun ScreenShotsScreenPreview() {
  Box(Modifier.background(Color.Red)) {
    UsageTips()
  }
}
