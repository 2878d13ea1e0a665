/*
 * Renders the settings form from SettingsViewModel's uiState and sends each edit straight back
 * through the view model's update methods. The screen keeps no state of its own, so every field
 * shows whatever uiState last emitted. Settings are stored only when Save calls saveSettings. The
 * permission section reads the status snapshot in uiState. For storage it asks through
 * LocalStoragePermissionRequest and passes the granted result to refreshPermissionStatus.
 * SettingsField, SettingsSwitch and PermissionRow are small layout helpers that take a string
 * resource id or a plain name.
 */
package com.selberen.android.ui.settings

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.selberen.android.R
import com.selberen.android.ui.navigation.Screen
import com.selberen.android.ui.permissions.LocalStoragePermissionRequest
import com.selberen.android.ui.ScrollingScreen

@Composable
fun SettingsScreen(
    navController: NavController,
    viewModel: SettingsViewModel = hiltViewModel(),
) {
    // collectAsState recomposes the screen on each new uiState; the text fields are controlled by
    // it, so typed text shows only once the view model emits it back.
    val uiState by viewModel.uiState.collectAsState()
    // Read during composition because a composition local can't be read inside the onClick lambda
    // below.
    val requestStoragePermissions = LocalStoragePermissionRequest.current
    ScrollingScreen(stringResource(R.string.settings_title)) {
        SettingsField(R.string.settings_library_root, uiState.libraryRoot, viewModel::updateLibraryRoot)
        SettingsField(R.string.settings_movies_folder, uiState.moviesFolder, viewModel::updateMoviesFolder)
        SettingsField(R.string.settings_shows_folder, uiState.showsFolder, viewModel::updateShowsFolder)
        SettingsField(R.string.settings_tmdb_key, uiState.tmdbApiKey, viewModel::updateTmdbApiKey)
        SettingsField(R.string.settings_jellyfin_url, uiState.jellyfinUrl, viewModel::updateJellyfinUrl)
        SettingsField(R.string.settings_jellyfin_key, uiState.jellyfinApiKey, viewModel::updateJellyfinApiKey)
        SettingsSwitch(R.string.settings_use_trash, uiState.useTrash, viewModel::updateUseTrash)
        SettingsSwitch(R.string.settings_delete_duplicates, uiState.deleteDuplicates, viewModel::updateDeleteDuplicates)
        // Text that doesn't parse as an Int is dropped, so the field keeps showing the last valid
        // count; "4a" changes nothing, and an emptied field gives null and snaps back to the old
        // number.
        OutlinedTextField(
            value = uiState.workerThreads.toString(),
            onValueChange = { text -> text.toIntOrNull()?.let(viewModel::updateWorkerThreads) },
            label = { Text(stringResource(R.string.settings_worker_threads)) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Button(onClick = { viewModel.saveSettings() }, modifier = Modifier.fillMaxWidth()) { Text("Save") }

        Text("Permissions", style = MaterialTheme.typography.titleMedium)
        val status = uiState.permissionStatus
        PermissionRow("Storage", status.storageGranted)
        PermissionRow("Usage access", status.usageStatsGranted)
        PermissionRow("Notifications", status.notificationsGranted)
        // The grant button shows only while storage is missing; the request's result is handed to
        // refreshPermissionStatus.
        if (!status.storageGranted) {
            OutlinedButton(onClick = {
                requestStoragePermissions { granted -> viewModel.refreshPermissionStatus(granted) }
            }) { Text(stringResource(R.string.grant_permission)) }
        }
        OutlinedButton(
            onClick = { navController.navigate(Screen.ReportProblem.route) },
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Report a problem") }
    }
}

/**
 * label is a string resource id, resolved with stringResource, not display text.
 */
@Composable
private fun SettingsField(label: Int, value: String, onValueChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(stringResource(label)) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
    )
}

@Composable
private fun SettingsSwitch(label: Int, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
        // weight(1f) gives the label the row's remaining width, which pushes the switch to the
        // end.
        Text(stringResource(label), modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

@Composable
private fun PermissionRow(name: String, granted: Boolean) {
    Text("$name: ${if (granted) "granted" else "not granted"}")
}
