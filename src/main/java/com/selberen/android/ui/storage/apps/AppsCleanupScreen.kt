/*
 * Shows the app-storage cleanup list driven by AppsCleanupViewModel's uiState. The screen has a
 * usage-access prompt, an unused-only switch, threshold chips of 7, 30 or 90 days, totals and one
 * card per app in displayedApps. Every control calls back into the view model, which owns the
 * filtering; the screen itself only formats sizes and times. Uninstall asks the view model for an
 * Intent and starts it from the composable's Context. Archive is handled entirely by the view
 * model.
 */
package com.selberen.android.ui.storage.apps

import android.text.format.DateUtils
import android.text.format.Formatter
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.selberen.android.ui.permissions.LocalUsageStatsPermissionRequest
import com.selberen.android.ui.ScrollingScreen

@Composable
fun AppsCleanupScreen(viewModel: AppsCleanupViewModel = hiltViewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // Read during composition because a composition local can't be read inside the button's
    // onClick.
    val requestUsageStats = LocalUsageStatsPermissionRequest.current
    ScrollingScreen("App storage") {
        // The rest of the screen still renders without usage access; the button routes the
        // permission result back to onUsageStatsPermissionChanged.
        if (!uiState.hasUsageStatsPermission) {
            Text("Usage access is needed to find unused apps.")
            Button(onClick = { requestUsageStats { granted -> viewModel.onUsageStatsPermissionChanged(granted) } }) {
                Text("Grant usage access")
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Unused only", modifier = Modifier.weight(1f))
            Switch(checked = uiState.showUnusedOnly, onCheckedChange = { viewModel.setShowUnusedOnly(it) })
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // A chip is selected only when the threshold equals its value exactly, so a threshold
            // of, say, 14 leaves every chip unselected.
            listOf(7, 30, 90).forEach { days ->
                FilterChip(
                    selected = uiState.unusedDaysThreshold == days,
                    onClick = { viewModel.setUnusedDaysThreshold(days) },
                    label = { Text("$days days") },
                )
            }
        }
        // The count comes from unusedApps, not displayedApps, so it stays the same whether or not
        // the unused-only switch filters the cards below.
        Text("Unused for ${uiState.unusedDaysThreshold}+ days: ${uiState.unusedApps.size} app(s)")
        // formatFileSize picks the unit from the byte count and formats it for the context's
        // locale.
        Text("Reclaimable: ${Formatter.formatFileSize(context, uiState.totalReclaimableBytes)}")
        if (uiState.isLoading) Text("Loading…")
        uiState.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        uiState.displayedApps.forEach { app ->
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(app.label, style = MaterialTheme.typography.titleSmall)
                    Text("Size: ${Formatter.formatFileSize(context, app.storageBytes)}")
                    Text(
                        app.lastUsedTimeMs?.let { "Last used: ${DateUtils.getRelativeTimeSpanString(it)}" }
                            ?: "Last used: unknown",
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // requestUninstall returns the Intent to launch, and it is started here
                        // from the composable's Context.
                        OutlinedButton(onClick = { context.startActivity(viewModel.requestUninstall(app.packageName)) }) {
                            Text("Uninstall")
                        }
                        OutlinedButton(onClick = { viewModel.archiveApp(app.packageName) }) {
                            Text("Archive")
                        }
                    }
                }
            }
        }
    }
}
