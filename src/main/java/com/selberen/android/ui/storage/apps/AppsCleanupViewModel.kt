/*
 * Holds the app cleanup screen in one state flow. A reload reads the usage permission and loads
 * the installed apps. Only with that permission does it also load the unused ones for the stored
 * day threshold, then it writes all of them in one update. A new threshold, a successful archive
 * or a granted permission each start a reload.
 */
package com.selberen.android.ui.storage.apps

import android.content.Intent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.selberen.android.data.repository.AppStorageRepository
import com.selberen.android.domain.usecase.ArchiveAppUseCase
import com.selberen.android.domain.usecase.ArchiveResult
import com.selberen.android.domain.usecase.FindUnusedAppsUseCase
import com.selberen.android.domain.usecase.GetInstalledAppsUseCase
import com.selberen.android.domain.usecase.RequestUninstallUseCase

import javax.inject.Inject

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AppsCleanupViewModel @Inject constructor(
    private val getInstalledAppsUseCase: GetInstalledAppsUseCase,
    private val findUnusedAppsUseCase: FindUnusedAppsUseCase,
    private val requestUninstallUseCase: RequestUninstallUseCase,
    private val archiveAppUseCase: ArchiveAppUseCase,
    private val appStorageRepository: AppStorageRepository,
) : ViewModel() {

    /**
     * Only this class writes state; views observe the read-only uiState.
     */
    private val _uiState = MutableStateFlow(AppsCleanupUiState())
    val uiState: StateFlow<AppsCleanupUiState> = _uiState.asStateFlow()

    private var refreshJob: Job? = null

    init {
        refresh()
    }

    /** Re-check permissions and reload the app lists. A newer reload cancels one still running. */
    fun refresh() {
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            // The previous error is cleared when loading starts, so a message lasts until the next
            // reload.
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                val hasUsageStats = appStorageRepository.hasUsageStatsPermission()
                val apps = getInstalledAppsUseCase()
                val unused = if (hasUsageStats) {
                    // Read when the job runs, so a threshold stored just before refresh is the one
                    // applied.
                    findUnusedAppsUseCase(_uiState.value.unusedDaysThreshold)
                } else {
                    // Without usage access nothing counts as unused, so the unused-only filter
                    // shows an empty list.
                    emptyList()
                }
                _uiState.update {
                    it.copy(
                        installedApps = apps,
                        unusedApps = unused,
                        hasUsageStatsPermission = hasUsageStats,
                        isLoading = false,
                    )
                }
            } catch (e: Exception) {
                // catch (Exception) also traps cancellation; rethrowing it keeps a superseded
                // reload from writing an error or clearing isLoading.
                if (e is CancellationException) throw e
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = e.message ?: "Failed to load apps",
                    )
                }
            }
        }
    }

    fun setShowUnusedOnly(showUnusedOnly: Boolean) {
        _uiState.update { it.copy(showUnusedOnly = showUnusedOnly) }
    }

    fun setUnusedDaysThreshold(days: Int) {
        _uiState.update { it.copy(unusedDaysThreshold = days) }
        // State is updated first so refresh reads the new day count, e.g. changing 30 to 90
        // reloads with 90.
        refresh()
    }

    /**
     * Only builds the Intent; launching it and reloading afterwards are left to the caller.
     */
    fun requestUninstall(packageName: String): Intent =
        requestUninstallUseCase(packageName)

    fun archiveApp(packageName: String) {
        viewModelScope.launch {
            // Success reloads the lists; both failure kinds only set errorMessage and leave the
            // lists as they were.
            when (val result = archiveAppUseCase(packageName)) {
                is ArchiveResult.Success -> refresh()
                is ArchiveResult.Unsupported -> _uiState.update {
                    it.copy(errorMessage = result.reason)
                }
                is ArchiveResult.Failed -> _uiState.update {
                    it.copy(errorMessage = result.message)
                }
            }
        }
    }

    /** Stores the permission state and reloads once access is granted. */
    fun onUsageStatsPermissionChanged(granted: Boolean) {
        _uiState.update { it.copy(hasUsageStatsPermission = granted) }
        // A revoked permission only updates the flag; the lists keep their values until the next
        // refresh.
        if (granted) refresh()
    }
}
