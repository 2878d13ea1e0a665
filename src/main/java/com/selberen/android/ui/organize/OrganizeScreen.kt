/*
 * Lets the user pick a source folder and a library root, scan once storage permission is granted,
 * review the resulting plan of media files with per-file selection, and run it. All displayed
 * state comes from the view model's uiState flow, collected as Compose state so each emission
 * recomposes the screen, while clicks only call view model methods. An effect keyed on the
 * executing flag starts or stops MediaOrganizerService. Scanning needs both folders chosen and no
 * scan running; executing needs a plan with at least one selected file. MediaFileItem draws one
 * file as a tappable card whose tap and checkbox both call the same toggle callback.
 */
package com.selberen.android.ui.organize

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.ui.platform.LocalContext
import com.selberen.android.service.MediaOrganizerService
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.selberen.android.domain.model.MediaFile
import com.selberen.android.ui.permissions.LocalStoragePermissionRequest

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrganizeScreen(
    navController: NavController,
    viewModel: OrganizeViewModel = hiltViewModel()
) {
    // The State holder is kept alongside the delegated value so the card content below receives
    // the State object itself rather than one snapshot of it.
    val uiStateHolder = viewModel.uiState.collectAsState()
    val uiState by uiStateHolder
    val requestStoragePermissions = LocalStoragePermissionRequest.current
    // The service shows its notification while a plan runs.
    val context = LocalContext.current
    // Keyed on the flag, so the effect reruns only when it flips; on first composition with
    // isExecuting false it calls stop before anything has started.
    LaunchedEffect(uiState.isExecuting) {
        if (uiState.isExecuting) MediaOrganizerService.start(context) else MediaOrganizerService.stop(context)
    }
    Scaffold(
        topBar = {
            TopAppBar(title = { Text("Organize") })
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Source Folder Selection
            OutlinedButton(
                onClick = { viewModel.selectSourceFolder() },
                modifier = Modifier.fillMaxWidth()
            ) {
                // The folder value is shown through string interpolation; null shows the prompt
                // instead.
                Text(
                    if (uiState.sourceFolder != null) "Source: ${uiState.sourceFolder}"
                    else "Select Source Folder"
                )
            }

            // Library Root Selection
            OutlinedButton(
                onClick = { viewModel.selectLibraryRoot() },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(
                    if (uiState.libraryRoot != null) "Library: ${uiState.libraryRoot}"
                    else "Select Library Root"
                )
            }

            // Scan Button
            Button(
                onClick = {
                    requestStoragePermissions { granted ->
                        if (granted) viewModel.scanFolder()
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = uiState.sourceFolder != null && uiState.libraryRoot != null && !uiState.isScanning
            ) {
                // The label swaps while scanning, and the enabled check above keeps a second scan
                // from starting meanwhile.
                Text(if (uiState.isScanning) "Scanning..." else "Scan Folder")
            }

            // Plan Display
            uiState.plan?.let { plan ->
                Card(modifier = Modifier.weight(1f)) {
                    // OrganizeScreenCardContent returns a function that is applied here to the
                    // Card's ColumnScope receiver, so its content is laid out in the card's
                    // column.
                    OrganizeScreenCardContent(uiStateHolder, viewModel)(this)
                }

                // Execute Button
                Button(
                    onClick = { viewModel.executePlan() },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !uiState.isExecuting && plan.files.any { it.isSelected }
                ) {
                    // Disabled while executing, so the plan cannot be started twice at once.
                    Text(if (uiState.isExecuting) "Organizing..." else "Execute Plan")
                }
                if (uiState.isExecuting) {
                    // Passing progress as a lambda defers the read to drawing;
                    // LinearProgressIndicator expects a fraction from 0 to 1.
                    LinearProgressIndicator(progress = { uiState.progress }, modifier = Modifier.fillMaxWidth())
                }
            }
        }
    }
}

@Composable
fun MediaFileItem(
    file: MediaFile,
    onToggleSelect: () -> Unit
) {
    Card(
        onClick = onToggleSelect,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column the width left after the checkbox, so long names
            // are cut at one line rather than pushing the checkbox out.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = file.name,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium
                )
                // A null quality shows "Unknown", giving the type name, a bullet, then "Unknown".
                Text(
                    text = "${file.mediaType.name} \u2022 ${file.quality ?: "Unknown"}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // The new checked value is ignored and the toggle is called instead, so the box only
            // shows file.isSelected as the view model reports it.
            Checkbox(
                checked = file.isSelected,
                onCheckedChange = { onToggleSelect() }
            )
        }
    }
}
