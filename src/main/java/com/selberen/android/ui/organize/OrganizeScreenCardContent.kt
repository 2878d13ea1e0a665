/*
 * Renders the organize card body: a header row showing how many files the current organization
 * plan holds, beside a button that opens a dropdown menu, then a divider and a lazily built list
 * with one item per planned file. The plan is read from the shared UI state whenever this content
 * composes, and the view model is handed to the menu and item composables.
 */
package com.selberen.android.ui.organize

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selberen.android.domain.model.OrganizationPlan

/**
 * Implementing the composable function type lets an instance be passed wherever content taking a
 * ColumnScope is expected; both constructor values are captured and read during composition.
 */
internal class OrganizeScreenCardContent(
    private val uiState: State<OrganizeUiState>,
    private val viewModel: OrganizeViewModel
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(columnScope: ColumnScope) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Requires a plan to be present; if plan is null when this composes, the non-null
                // assertion throws NullPointerException.
                val plan: OrganizationPlan = uiState.value.plan!!
                Text(
                    text = "Found ${plan.files.size} files",
                    style = MaterialTheme.typography.titleMedium,
                )
                // Menu visibility is remembered across recompositions; the button sets it true,
                // dismissal sets it false, and the same flag is passed to the menu content.
                var expanded by remember { mutableStateOf(false) }
                Box(contentAlignment = Alignment.TopStart) {
                    Button(
                        onClick = { expanded = true },
                        content = { ButtonContent(uiState) },
                    )
                    DropdownMenu(
                        expanded = expanded,
                        onDismissRequest = { expanded = false },
                        content = { DropdownMenuContent(viewModel, expanded) },
                    )
                }
            }
            Divider()
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
            ) {
                // The plan is read again inside the lazy list builder, so the list follows the
                // current state value; with zero files no items are emitted.
                val plan: OrganizationPlan = uiState.value.plan!!
                val files = plan.files
                // Items are created by index, so a plan of 3 files yields indices 0 to 2, each
                // composing one item.
                items(files.size) { index ->
                    val file = files[index]
                    OrganizeFileItemContent(file, viewModel)
                }
            }
        }
    }
}
