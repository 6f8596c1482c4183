/*
 * Builds the app's home screen: a modal bottom sheet holding the login flow wraps a scaffold with
 * a route-switching bottom bar, and a round image button floats over the middle of that bar.
 * HomeScreen decides whether the sheet starts open from the channel's force-login setting or a
 * "force_login" intent extra. It shares one nav controller and coroutine scope between the bottom
 * bar and HomeContent, so both work on the same back stack. The bottom bar reads the current route
 * from that controller to pick its highlighted item. Tapping the floating button logs an event and
 * opens the tag market activity.
 */
package com.renlelia.love.app.views.home

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.torsarex.common.utils.ChannelUtils
import com.torsarex.common.utils.LogEventUtils
import com.torsarex.common.utils.safeClickable
import com.renlelia.love.app.R
import com.renlelia.love.app.activities.HomeActivity
import com.renlelia.love.app.activities.TagMarketActivity
import com.renlelia.love.app.components.LoginNavigation
import com.renlelia.love.app.components.hideSheet
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun HomeScreen(startRoute: String = "home") {
    val context = LocalContext.current
    val isPreview = LocalInspectionMode.current
    // Under inspection mode forceLogin is fixed to false, so ChannelUtils is never queried while
    // rendering a preview.
    val forceLogin = if (isPreview) false else ChannelUtils.isForceLogin()
    // True only when the host is an Activity whose launching intent carries "force_login" set to
    // true; any other context, or a missing extra, yields false.
    val autoShowLogin = context is Activity && context.intent.getBooleanExtra("force_login", false)

    val navController: NavHostController = rememberNavController()
    val scope = rememberCoroutineScope()

    // The sheet starts expanded if either flag is set, but only forceLogin skips the half-expanded
    // stop. For example, forceLogin=false with autoShowLogin=true opens expanded yet can still
    // settle half-open.
    val sheetState = rememberModalBottomSheetState(
        initialValue = if(forceLogin || autoShowLogin) ModalBottomSheetValue.Expanded else ModalBottomSheetValue.Hidden,
        skipHalfExpanded = forceLogin
    )
    // The middle entry is marked floating, so the bar draws it as an empty weighted slot under the
    // overlaid button rather than as a tappable item. That keeps the three slots evenly spaced.
    val navItems = listOf(
        NavItem("home", Icons.Default.Home, "首页"),
        NavItem("default", Icons.Default.Home, "首页", isFloating = true),
        NavItem("my", Icons.Default.Person, "我的")
    )

    // The login sheet gets an intent that reopens HomeActivity on the "my" route with NEW_TASK and
    // CLEAR_TOP flags. The back action only hides the sheet.
    ModalBottomSheetLayout(
        sheetState = sheetState,
        modifier = Modifier.fillMaxSize(),
        sheetContent = {
            val intent = Intent(context, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("startRoute", "my")

            LoginNavigation(
                onBack = {
                    scope.launch {
                        // Closing the login sheet hides it in the composition scope,
                        // because sheet state changes are suspend calls.
                        hideSheet(sheetState)
                    }
                },
                intent = intent
            )
        }
    )
    {
        // The floating button is composed after this Box in the same layout content, so it is
        // drawn on top of the scaffold and its bottom bar.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // startRoute is passed to the bar as its fallback, so the matching item is highlighted
            // even before the nav controller reports a back stack entry.
            Scaffold(
                modifier = Modifier
                    .fillMaxSize()
                    .navigationBarsPadding(),
                bottomBar = {
                    BottomNavigationBar(
                        navItems = navItems,
                        navController = navController,
                        fallbackRoute = startRoute
                    )
                }
            ) { innerPadding ->
                HomeContent(
                    navController = navController,
                    startRoute = startRoute,
                    scope = scope,
                    sheetState = sheetState
                )
            }
        }

        // 悬浮按钮
        FloatingBottomBarItem()
    }
}

/**
 * Fills the whole screen and aligns bottom-center, with 8dp plus navigation-bar padding. This
 * lifts the 70dp image to sit centered over the middle spacer of the 76dp bottom bar.
 */
@Composable
private fun FloatingBottomBarItem() {
    val context = LocalContext.current
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = 8.dp)
            .navigationBarsPadding(),
        contentAlignment = Alignment.BottomCenter
    ) {

        // Modifier order matters here: the white circle is painted at full 70dp, then 2dp padding
        // insets the clipped image. The result is a 2dp white ring around it.
        Image(
            painter = painterResource(id = R.drawable.menu_kb_btn),
            contentDescription = "Floating Action Button",
            modifier = Modifier
                .size(70.dp)
                .background(Color.White, CircleShape)
                .padding(2.dp)
                .clip(CircleShape)
                .safeClickable {
                    LogEventUtils.onEvent("home", mapOf("action" to "home_nav_icon"))
                    // Launching only happens from an Activity context; from any other context the
                    // tap only logs the event.
                    if (context is Activity) {
                        context.startActivity(Intent(context, TagMarketActivity::class.java))
                    }
                },
            contentScale = ContentScale.Crop
        )

    }
}

@Composable
fun BottomNavigationBar(
    navItems: List<NavItem>,
    navController: NavHostController,
    fallbackRoute: String = "home"
) {
    // Collecting the back stack entry as state recomposes the bar after every navigation, so the
    // highlight follows the current destination.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // With no entry or no route yet, the fallback is used; by default that highlights "home".
    val currentRoute = navBackStackEntry?.destination?.route ?: fallbackRoute
    val selectedColor = Color(0xFF9D3FF6)
    val unselectedColor = Color(0xFF9C9C9C)

    BottomAppBar(
        modifier = Modifier
            .background(Color.White)
            .height(76.dp),
        containerColor = Color.White,
        contentPadding = PaddingValues(0.dp)
    ) {
        // Items are laid out in list order, so a floating entry's position in navItems decides
        // where the gap for the overlaid button appears.
        navItems.forEach { item ->
            val isSelected = currentRoute == item.route
            if (item.isFloating) {
                Spacer(modifier = Modifier.weight(1f))
            } else {
                NavigationBarItem(
                    selected = isSelected,
                    onClick = {
                        LogEventUtils.onEvent("home", mapOf("action" to "home_nav_${item.route}"))
                        navController.navigate(item.route) {
                            // Pops back to the graph's start destination while saving the popped
                            // state. launchSingleTop avoids stacking a second copy of the same
                            // tab, and restoreState brings back a tab's saved state when it is
                            // revisited.
                            popUpTo(navController.graph.startDestinationId) {
                                saveState = true
                            }
                            launchSingleTop = true
                            restoreState = true
                        }
                    },
                    icon = {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center,

                            ) {
                            // The home item swaps between two drawables and uses an unspecified
                            // tint, so the drawables keep their own colors. Other items tint one
                            // vector icon purple or grey.
                            if (item.route == "home") {
                                val painter = painterResource(
                                    id = if (isSelected) R.drawable.selected_home else R.drawable.non_select_home
                                )
                                Icon(
                                    modifier = Modifier
                                        .size(30.dp),
                                    painter = painter,
                                    contentDescription = "首页",
                                    tint = Color.Unspecified
                                )
                            } else {
                                Icon(
                                    modifier = Modifier
                                        .size(30.dp),
                                    imageVector = item.icon,
                                    contentDescription = item.label,
                                    tint = if (isSelected) selectedColor else unselectedColor
                                )
                            }

                        }
                    },
                    label = {
                        Text(
                            item.label,
                            style = TextStyle(
                                fontWeight = FontWeight.Medium,
                                color = if (isSelected) selectedColor else unselectedColor,
                                fontSize = 11.sp
                            )
                        )
                    },
                    alwaysShowLabel = !item.isFloating
                )
            }
        }


    }
}

/**
 * Renders with the default "home" start route; inspection mode keeps forceLogin false, so the
 * sheet starts hidden unless the preview context is an Activity carrying the extra.
 */
@Preview(showBackground = true)
@Composable
private fun HomeScreenPreview() {
    HomeScreen()
}
