/*
 * Immutable snapshot of the settings screen: the saveable settings, with defaults until saved
 * values load, plus a PermissionStatus that is computed from system checks rather than saved.
 */
package com.selberen.android.ui.settings

import com.selberen.android.domain.model.PermissionStatus

data class SettingsUiState(
    // Saved as AppSettings.libraryRoot, a single pathname.
    val libraryRoot: String = "/storage/emulated/0/Media",
    val moviesFolder: String = "Movies",
    val showsFolder: String = "TV Shows",
    val tmdbApiKey: String = "",
    val jellyfinUrl: String = "",
    val jellyfinApiKey: String = "",
    val useTrash: Boolean = true,
    val deleteDuplicates: Boolean = false,
    val workerThreads: Int = 4,
    val permissionStatus: PermissionStatus = PermissionStatus(),
)
