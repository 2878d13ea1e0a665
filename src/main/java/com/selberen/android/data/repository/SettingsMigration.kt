package com.selberen.android.data.repository

import android.net.Uri
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Migration from filesystem [AppSettings.libraryRoot] (File path) to [VolumeKey.LIBRARY]
 * as a persisted SAF tree URI.
 */
@Singleton
class SettingsMigration @Inject constructor(
    private val settingsRepository: SettingsRepository,
    private val settingsVolumeStore: SettingsVolumeStore
) {
    /**
     * Returns early when a LIBRARY tree URI is already stored or libraryRoot is blank. It never
     * writes settings itself.
     */
    suspend fun migrateLibraryRootToTreeUriIfNeeded() {
        if (settingsVolumeStore.getTreeUri(VolumeKey.LIBRARY) != null) return
        val settings = settingsRepository.getSettings()
        settings.libraryRoot.ifBlank { return }
        // Nothing is stored here; a picked tree URI is saved through applyMigratedTreeUri.
    }

    /**
     * Overwrites any stored LIBRARY URI. After this, the migration check returns immediately.
     */
    suspend fun applyMigratedTreeUri(uri: Uri) {
        settingsVolumeStore.setTreeUri(VolumeKey.LIBRARY, uri)
    }
}
