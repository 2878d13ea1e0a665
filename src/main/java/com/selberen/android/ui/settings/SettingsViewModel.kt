/*
 * Keeps the settings screen's editable state in one StateFlow. Creation starts an asynchronous
 * load of the saved AppSettings and probes permissions right away. The update functions change
 * only that in-memory state. saveSettings writes it back through SettingsRepository by way of
 * toAppSettings. Permission status is never saved; refreshPermissionStatus rebuilds it from system
 * checks, or from a storage result the caller passes in.
 */
package com.selberen.android.ui.settings

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selberen.android.data.repository.AppSettings
import com.selberen.android.data.repository.AppStorageRepository
import com.selberen.android.data.repository.SettingsRepository
import com.selberen.android.domain.model.PermissionStatus
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val settingsRepository: SettingsRepository,
    private val appStorageRepository: AppStorageRepository,
    // Application context, needed only for the permission checks below.
    @param:ApplicationContext private val context: Context,
) : ViewModel() {
    /**
     * Each writer replaces the whole value with a copy, so collectors of uiState see one complete
     * snapshot per change.
     */
    private val _uiState = MutableStateFlow(SettingsUiState())
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    init {
        loadSettings()
        // Probe storage, usage access and notifications once on creation.
        refreshPermissionStatus()
    }

    private fun loadSettings() {
        viewModelScope.launch {
            val settings = settingsRepository.getSettings()
            // Copying from the value current at this point keeps permissionStatus, which
            // refreshPermissionStatus may already have set while getSettings was running.
            _uiState.value =
                _uiState.value.copy(
                    libraryRoot = settings.libraryRoot,
                    moviesFolder = settings.moviesFolder,
                    showsFolder = settings.showsFolder,
                    tmdbApiKey = settings.tmdbApiKey,
                    jellyfinUrl = settings.jellyfinUrl,
                    jellyfinApiKey = settings.jellyfinApiKey,
                    useTrash = settings.useTrash,
                    deleteDuplicates = settings.deleteDuplicates,
                    workerThreads = settings.workerThreads,
                )
        }
    }

    // Pass the grant result of a just-completed storage permission request to use it directly. With no argument,
    // the storage permission is re-probed instead.
    fun refreshPermissionStatus(storageGranted: Boolean? = null) {
        // A passed result wins over a probe; for example, refreshPermissionStatus(false) after a
        // denied dialog records false without calling checkSelfPermission.
        val effectiveStorageGranted = storageGranted ?: hasStoragePermission()
        val usageStatsGranted = appStorageRepository.hasUsageStatsPermission()
        val notificationsEnabled = hasNotificationPermission()
        // The whole PermissionStatus is replaced, so all three flags reflect this one call.
        _uiState.value =
            _uiState.value.copy(
                permissionStatus =
                    PermissionStatus(
                        storageGranted = effectiveStorageGranted,
                        usageStatsGranted = usageStatsGranted,
                        notificationsGranted = notificationsEnabled,
                    ),
            )
    }

    /**
     * These setters change only in-memory state and store values as given; nothing reaches
     * SettingsRepository until saveSettings runs.
     */
    fun updateLibraryRoot(value: String) { _uiState.value = _uiState.value.copy(libraryRoot = value) }
    fun updateMoviesFolder(value: String) { _uiState.value = _uiState.value.copy(moviesFolder = value) }
    fun updateShowsFolder(value: String) { _uiState.value = _uiState.value.copy(showsFolder = value) }
    fun updateTmdbApiKey(value: String) { _uiState.value = _uiState.value.copy(tmdbApiKey = value) }
    fun updateJellyfinUrl(value: String) { _uiState.value = _uiState.value.copy(jellyfinUrl = value) }
    fun updateJellyfinApiKey(value: String) { _uiState.value = _uiState.value.copy(jellyfinApiKey = value) }
    fun updateUseTrash(value: Boolean) { _uiState.value = _uiState.value.copy(useTrash = value) }
    fun updateDeleteDuplicates(value: Boolean) { _uiState.value = _uiState.value.copy(deleteDuplicates = value) }
    fun updateWorkerThreads(value: Int) { _uiState.value = _uiState.value.copy(workerThreads = value) }

    fun saveSettings() {
        // The state is read inside the coroutine, so the save carries the fields as they are when
        // the coroutine body starts.
        viewModelScope.launch { settingsRepository.saveSettings(_uiState.value.toAppSettings()) }
    }

    /**
     * all() is true only when every listed permission is granted; each API branch lists exactly
     * one.
     */
    private fun hasStoragePermission(): Boolean = requiredStoragePermissions().all { permission ->
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Below API 33 there is no POST_NOTIFICATIONS runtime permission, so the check short-circuits
     * to true.
     */
    private fun hasNotificationPermission(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
        PackageManager.PERMISSION_GRANTED

    /**
     * API 33 and later use the granular media permission READ_MEDIA_VIDEO, and older releases use
     * READ_EXTERNAL_STORAGE.
     */
    private fun requiredStoragePermissions(): Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf(Manifest.permission.READ_MEDIA_VIDEO)
    } else {
        @Suppress("DEPRECATION")
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    }
}

/**
 * Maps the saveable fields back to AppSettings, the inverse of the copy in loadSettings;
 * permissionStatus has no counterpart and is dropped.
 */
internal fun SettingsUiState.toAppSettings(): AppSettings = AppSettings(
    libraryRoot = libraryRoot,
    moviesFolder = moviesFolder,
    showsFolder = showsFolder,
    tmdbApiKey = tmdbApiKey,
    jellyfinUrl = jellyfinUrl,
    jellyfinApiKey = jellyfinApiKey,
    useTrash = useTrash,
    deleteDuplicates = deleteDuplicates,
    workerThreads = workerThreads,
)
