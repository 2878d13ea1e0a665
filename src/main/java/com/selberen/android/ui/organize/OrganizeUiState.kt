/*
 * Holds the organize view's state as one immutable value: chosen folders, subfolder names,
 * organization plan, file action, busy flags, progress and error.
 */
package com.selberen.android.ui.organize

import com.selberen.android.domain.model.FileAction
import com.selberen.android.domain.model.OrganizationPlan

/**
 * With every field defaulted, OrganizeUiState() is the start state: no folders, plan or error,
 * MOVE as the action, idle flags and zero progress.
 */
data class OrganizeUiState(
    val sourceFolder: String? = null,
    val libraryRoot: String? = null,
    val moviesFolder: String = "Movies",
    val showsFolder: String = "TV Shows",
    val plan: OrganizationPlan? = null,
    val selectedAction: FileAction = FileAction.MOVE,
    val isScanning: Boolean = false,
    val isExecuting: Boolean = false,
    val progress: Float = 0f,
    val error: String? = null,
)
