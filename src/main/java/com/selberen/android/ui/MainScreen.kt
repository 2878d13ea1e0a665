/*
 * Hosts the app's navigation: a bottom bar of five top-level destinations over a NavHost that also
 * registers apps cleanup and report a problem, which have no bar item. The bar highlights an item
 * only when the current route equals that item's route exactly. Switching tabs saves each tab's
 * back stack and restores it on return, keeping one copy per tab.
 */
package com.selberen.android.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.selberen.android.R
import com.selberen.android.ui.about.ReportProblemScreen
import com.selberen.android.ui.home.HomeScreen
import com.selberen.android.ui.library.LibraryScreen
import com.selberen.android.ui.navigation.Screen
import com.selberen.android.ui.organize.OrganizeScreen
import com.selberen.android.ui.settings.SettingsScreen
import com.selberen.android.ui.storage.StorageScreen
import com.selberen.android.ui.storage.apps.AppsCleanupScreen

/**
 * The label is a composable lambda so items can call stringResource, which needs composition; Home
 * and Storage return fixed text.
 */
private data class BottomItem(val screen: Screen, val icon: ImageVector, val label: @Composable () -> String)

/**
 * The list order is the bar's order. StorageApps and ReportProblem are absent, so while
 * "storage/apps" is shown no item is selected, because it differs from "storage".
 */
private val bottomItems = listOf(
    BottomItem(Screen.Home, Icons.Filled.Home) { "Home" },
    BottomItem(Screen.Library, Icons.Filled.List) { stringResource(R.string.nav_library) },
    BottomItem(Screen.Organize, Icons.Filled.Build) { stringResource(R.string.nav_organize) },
    BottomItem(Screen.Storage, Icons.Filled.Info) { "Storage" },
    BottomItem(Screen.Settings, Icons.Filled.Settings) { stringResource(R.string.nav_settings) },
)

@Composable
fun MainScreen() {
    val navController = rememberNavController()
    // Observing the back stack as state recomposes the bar whenever the destination changes.
    val backStackEntry by navController.currentBackStackEntryAsState()
    // Null before the graph has a current destination, in which case no item matches.
    val currentRoute = backStackEntry?.destination?.route
    Scaffold(
        bottomBar = {
            NavigationBar {
                bottomItems.forEach { item ->
                    NavigationBarItem(
                        selected = currentRoute == item.screen.route,
                        onClick = {
                            navController.navigate(item.screen.route) {
                                // Pops back to the start destination and saves what was popped.
                                // For example, Home → Storage → apps cleanup, then tapping
                                // Settings, leaves Home → Settings. Tapping Storage again then
                                // restores Storage → apps cleanup.
                                popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                                // Tapping the current tab again does not push a second copy of it.
                                launchSingleTop = true
                                restoreState = true
                            }
                        },
                        icon = { Icon(item.icon, contentDescription = null) },
                        label = { Text(item.label()) },
                    )
                }
            }
        },
    ) { padding ->
        NavHost(
            navController = navController,
            startDestination = Screen.Home.route,
            modifier = Modifier.padding(padding),
        ) {
            // Screens that navigate onward receive the controller; Library, apps cleanup and
            // report a problem take none.
            composable(Screen.Home.route) { HomeScreen(navController) }
            composable(Screen.Library.route) { LibraryScreen() }
            composable(Screen.Organize.route) { OrganizeScreen(navController) }
            composable(Screen.Storage.route) { StorageScreen(navController) }
            composable(Screen.StorageApps.route) { AppsCleanupScreen() }
            composable(Screen.Settings.route) { SettingsScreen(navController) }
            composable(Screen.ReportProblem.route) { ReportProblemScreen() }
        }
    }
}
