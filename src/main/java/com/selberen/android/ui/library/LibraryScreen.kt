/*
 * Shows the library tab: a top bar titled from nav_library over the recent operation history held
 * by LibraryViewModel.
 */
package com.selberen.android.ui.library

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.selberen.android.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LibraryScreen(viewModel: LibraryViewModel = hiltViewModel()) {
    Scaffold(topBar = { TopAppBar(title = { Text(stringResource(R.string.nav_library)) }) }) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The State object, not its current value, is passed, so this screen never reads it
            // and is not recomposed by history changes.
            RecentActivityContent(viewModel.uiState)
        }
    }
}
