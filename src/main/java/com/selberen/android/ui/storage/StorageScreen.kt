/*
 * Builds a storage menu: a top bar and a padded column with a heading and four full-width buttons.
 * Two buttons navigate to other routes through the NavController. The other two call the volume
 * picker taken from the composition, passing the SD card or cloud key and an empty callback.
 */
package com.selberen.android.ui.storage

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.selberen.android.data.repository.VolumeKey
import com.selberen.android.ui.navigation.Screen
import com.selberen.android.ui.picker.LocalVolumePicker

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StorageScreen(navController: NavController) {
    // The picker comes from the nearest provider of LocalVolumePicker above this screen in the
    // composition.
    val volumePicker = LocalVolumePicker.current

    // The content applies innerPadding before its own 16dp, so the column first clears the top bar
    // and then gets its margin.
    Scaffold(
        topBar = { TopAppBar(title = { Text("Storage") }) },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(text = "Storage cleanup", style = MaterialTheme.typography.titleMedium)

            Button(
                onClick = { navController.navigate(Screen.StorageApps.route) },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("App storage") }

            // The picked location is not used on this screen.
            val onSdCard = remember(volumePicker) { { volumePicker(VolumeKey.SD_CARD) {} } }
            Button(
                onClick = onSdCard,
                modifier = Modifier.fillMaxWidth(),
            ) { Text("SD card") }

            // As with the SD card handler, remember keyed on volumePicker keeps one lambda across
            // recompositions and rebuilds it only when a different picker is provided.
            val onCloud = remember(volumePicker) { { volumePicker(VolumeKey.CLOUD) {} } }
            Button(
                onClick = onCloud,
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Cloud") }

            // Organize goes straight to its route, like App storage, with no volume key.
            Button(
                onClick = { navController.navigate(Screen.Organize.route) },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Organize") }
        }
    }
}
