/*
 * Immutable state for the app cleanup screen; the two getters recompute from the stored lists on
 * every read.
 */
package com.selberen.android.ui.storage.apps

import com.selberen.android.domain.model.InstalledApp
import com.selberen.android.domain.model.UnusedApp

data class AppsCleanupUiState(
    val installedApps: List<InstalledApp> = emptyList(),
    val unusedApps: List<UnusedApp> = emptyList(),
    val showUnusedOnly: Boolean = false,
    val unusedDaysThreshold: Int = 30,
    val hasUsageStatsPermission: Boolean = false,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
) {
    /**
     * With the filter on, unused entries are unwrapped to their apps.
     */
    val displayedApps: List<InstalledApp>
        get() = if (showUnusedOnly) unusedApps.map { it.app } else installedApps

    /**
     * Sum over unused apps only.
     */
    val totalReclaimableBytes: Long
        get() = unusedApps.sumOf { it.reclaimableBytes }
}
