@file:JvmName("SettingsViewModelKt")

package com.selberen.android.ui.settings

import com.selberen.android.data.repository.AppSettings

/**
 * Every field except permissionStatus is mapped, since permissions are probed live and never
 * stored.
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
