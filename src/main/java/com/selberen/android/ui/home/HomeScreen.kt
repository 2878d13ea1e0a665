/*
 * Renders the control center from HomeViewModel state: a loading bar, an optional status message,
 * the health score, file count, library size and free space. Cleanup cards, connected volumes and
 * recent history entries follow. Refresh is disabled while loading. A cleanup card opens its
 * item's route only when the navigation graph has a node for that route.
 */
package com.selberen.android.ui.home

import android.text.format.Formatter
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.selberen.android.ui.ScrollingScreen

@Composable
fun HomeScreen(
    navController: NavController,
    viewModel: HomeViewModel = hiltViewModel(),
) {
    // collectAsState recomposes the page whenever the view model emits a new state.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    ScrollingScreen("Control center") {
        // The loading row appears above the last loaded values, which stay on screen during a
        // refresh.
        if (uiState.isLoading) {
            Text("Loading…")
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }
        // The message is either the use case's free-access reason or the text of an exception
        // thrown during refresh.
        uiState.statusMessage?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
        Text("Health score: ${uiState.libraryHealthScore}", style = MaterialTheme.typography.titleLarge)
        Text("Media files: ${uiState.totalFiles}")
        // Formatter turns byte counts into locale-aware text; for example, 1500000 bytes shows as
        // about 1.5 MB.
        Text("Library size: ${Formatter.formatFileSize(context, uiState.totalSizeBytes)}")
        Text("Free space: ${Formatter.formatFileSize(context, uiState.freeSpaceBytes)}")
        Button(onClick = { viewModel.refresh() }, enabled = !uiState.isLoading) { Text("Refresh") }

        Text("Cleanup", style = MaterialTheme.typography.titleMedium)
        if (uiState.actionItems.isEmpty()) Text("Nothing to clean up")
        uiState.actionItems.forEach { item ->
            // Only items whose route is a destination of the graph open a screen.
            val target = navController.graph.findNode(item.route)
            // Cards with unknown routes stay visible but ignore taps, so navigate never receives a
            // route the graph lacks; a route of "storage/apps", for example, opens apps cleanup.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = target != null) { navController.navigate(item.route) },
            ) {
                Column(modifier = Modifier.padding(12.dp)) {
                    Text(item.title, style = MaterialTheme.typography.bodyLarge)
                    Text(item.subtitle, style = MaterialTheme.typography.bodySmall)
                }
            }
        }

        Text("Connected volumes", style = MaterialTheme.typography.titleMedium)
        // The volume type's enum name is lowercased for display, and isAvailable chooses between
        // the words available and unavailable.
        uiState.connectedVolumes.forEach { volume ->
            Text("${volume.description} (${volume.type.name.lowercase()}, ${if (volume.isAvailable) "available" else "unavailable"})")
        }

        Text("Recent activity", style = MaterialTheme.typography.titleMedium)
        // History comes from the repository's flow, so this list updates without pressing Refresh.
        if (uiState.recentActivity.isEmpty()) Text("No recent activity")
        uiState.recentActivity.forEach { entry ->
            Text("${entry.fileName}: ${entry.action} ${entry.status}")
        }
    }
}
