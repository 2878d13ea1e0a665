/*
 * Immutable snapshot of the home screen: library totals and health score, cleanup suggestions,
 * connected volumes, recent operations, and loading and status flags.
 */
package com.selberen.android.ui.home

import com.selberen.android.data.local.OperationHistoryEntity
import com.selberen.android.domain.model.CleanupActionItem
import com.selberen.android.domain.model.ConnectedVolume

/**
 * The defaults describe an empty, idle screen with no status message.
 */
data class HomeUiState(
    val libraryHealthScore: Int = 0,
    val totalFiles: Int = 0,
    val totalSizeBytes: Long = 0,
    val freeSpaceBytes: Long = 0,
    val actionItems: List<CleanupActionItem> = emptyList(),
    val connectedVolumes: List<ConnectedVolume> = emptyList(),
    val recentActivity: List<OperationHistoryEntity> = emptyList(),
    val isLoading: Boolean = false,
    val statusMessage: String? = null,
)
