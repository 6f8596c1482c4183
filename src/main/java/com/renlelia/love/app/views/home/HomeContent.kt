package com.renlelia.love.app.views.home

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import kotlinx.coroutines.CoroutineScope

/** The home tabs; both open the login sheet through sheetState. */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun HomeContent(
    navController: NavHostController,
    startRoute: String,
    scope: CoroutineScope,
    sheetState: ModalBottomSheetState,
) {
    NavHost(navController = navController, startDestination = startRoute) {
        composable("home") { IndexScreen(scope = scope, sheetState = sheetState) }
        composable("my") { MyScreenNew(scope = scope, state = sheetState) }
    }
}
