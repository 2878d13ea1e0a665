/*
 * String routes for every destination the NavHost registers.
 */
package com.selberen.android.ui.navigation

sealed class Screen(val route: String) {
    data object Home : Screen("home")
    data object Library : Screen("library")
    data object Organize : Screen("organize")
    data object Storage : Screen("storage")
    /**
     * Slash-separated routes are plain flat strings, not nested graphs.
     */
    data object StorageApps : Screen("storage/apps")
    data object Settings : Screen("settings")
    data object ReportProblem : Screen("settings/report")
}
