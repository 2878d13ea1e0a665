/*
 * Shows a form for email, title, description and a logs flag, each bound to a
 * ReportProblemViewModel state field and its setter. Send passes the current context to
 * sendReport. The button is enabled only while canSubmit accepts the current state.
 */
package com.selberen.android.ui.about

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.selberen.android.ui.ScrollingScreen

@Composable
fun ReportProblemScreen(viewModel: ReportProblemViewModel = viewModel()) {
    // Each edit goes through the view model and comes back as new state, so every field shows only
    // what the state holds.
    val uiState by viewModel.uiState.collectAsState()
    // The context is read here, during composition, because the click lambda below cannot read a
    // CompositionLocal.
    val context = LocalContext.current
    ScrollingScreen("Report a problem") {
        OutlinedTextField(
            value = uiState.email,
            onValueChange = viewModel::updateEmail,
            label = { Text("Email") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = uiState.title,
            onValueChange = viewModel::updateTitle,
            label = { Text("Title") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = uiState.description,
            onValueChange = viewModel::updateDescription,
            label = { Text("Description") },
            minLines = 4,
            modifier = Modifier.fillMaxWidth(),
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = uiState.includeLogs, onCheckedChange = viewModel::updateIncludeLogs)
            Text("Include logs")
        }
        // canSubmit is evaluated on each recomposition with the latest state, so the button's
        // enabled flag follows every edit.
        Button(
            onClick = { viewModel.sendReport(context) },
            enabled = viewModel.canSubmit(uiState),
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Send") }
    }
}
