/*
 * Shows a padded "Recent Activity" panel: a title and divider above either a centered placeholder,
 * when the state's recentActivity collection is empty, or a lazily laid-out list with one text row
 * per entry. Reading uiState.value inside the composable makes it recompose whenever that state
 * changes.
 */
package com.selberen.android.ui.library

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun ColumnScope.RecentActivityContent(uiState: State<LibraryUiState>) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
    ) {
        Text(
            text = "Recent Activity",
            style = MaterialTheme.typography.titleMedium,
        )

        Divider()

        // An empty collection picks the placeholder branch, while even a single entry switches to
        // the list.
        if (uiState.value.recentActivity.isEmpty()) {
            Box(contentAlignment = Alignment.Center, modifier = Modifier.fillMaxSize()) {
                Text(
                    text = "No recent activity",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        } else {
            // Rows sit 8dp apart, and only the rows currently visible are composed.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Each row shows the entry's toString output through string interpolation, so a
                // null entry prints "null".
                items(uiState.value.recentActivity) {
                    Text("$it")
                }
            }
        }
    }
}
