/*
 * Library tab state: operation history entries, empty until the first emission.
 */
package com.selberen.android.ui.library

import com.selberen.android.data.local.OperationHistoryEntity

data class LibraryUiState(
    val recentActivity: List<OperationHistoryEntity> = emptyList(),
)
