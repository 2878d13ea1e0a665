package com.selberen.android.ui.organize

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.selberen.android.R
import com.selberen.android.domain.model.FileAction
import com.selberen.android.domain.model.MediaFile

/**
 * The label of an action: its R.string.action_* text, or the constant's name where none exists.
 */
@Composable
private fun actionLabel(action: FileAction): String = when (action) {
    FileAction.MOVE -> stringResource(R.string.action_move)
    FileAction.COPY -> stringResource(R.string.action_copy)
    FileAction.HARDLINK -> stringResource(R.string.action_hardlink)
    FileAction.DELETE -> stringResource(R.string.action_delete)
    FileAction.SKIP -> stringResource(R.string.action_skip)
    FileAction.QUARANTINE -> "Quarantine"
}

/** The action button's text: the action every file of the plan gets. */
@Composable
internal fun ButtonContent(uiState: State<OrganizeUiState>) {
    Text("Action: ${actionLabel(uiState.value.selectedAction)}")
}

/** One menu entry per action; choosing one sets it on every file. */
@Composable
internal fun DropdownMenuContent(viewModel: OrganizeViewModel, expanded: Boolean) {
    if (!expanded) return
    FileAction.entries.forEach { action ->
        DropdownMenuItem(
            text = { Text(actionLabel(action)) },
            onClick = { viewModel.selectAction(action) },
        )
    }
}

@Composable
internal fun OrganizeFileItemContent(file: MediaFile, viewModel: OrganizeViewModel) {
    MediaFileItem(file = file, onToggleSelect = { viewModel.toggleFileSelection(file.id) })
}
