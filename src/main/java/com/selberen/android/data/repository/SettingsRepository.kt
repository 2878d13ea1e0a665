/*
 * Exposes app settings as a flow built from two stores, and saves them by splitting one
 * AppSettings value between those stores. Library folders, trash, duplicate and worker-thread
 * options are read from DataStore preferences under the companion keys, with a default for each
 * missing key. Volume settings and per-volume tree URIs pass straight through to the volume store.
 * Saving writes the core preferences first and the network values second.
 */
package com.selberen.android.data.repository

import android.content.Context
import android.net.Uri
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

@Singleton
class SettingsRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settingsVolumeStore: SettingsVolumeStore,
    private val settingsNetworkStore: SettingsNetworkStore
) {
    private val dataStore = context.settingsDataStore
    /**
     * Each emission rebuilds the whole AppSettings, and a key never written yields its default, so
     * a fresh install reads workerThreads as 4 and useTrash as true.
     */
    private val coreSettings: Flow<AppSettings> = dataStore.data.map { preferences ->
        AppSettings(
            libraryRoot = preferences[LIBRARY_ROOT] ?: "/storage/emulated/0/Media",
            moviesFolder = preferences[MOVIES_FOLDER] ?: "Movies",
            showsFolder = preferences[SHOWS_FOLDER] ?: "TV Shows",
            useTrash = preferences[USE_TRASH] ?: true,
            deleteDuplicates = preferences[DELETE_DUPLICATES] ?: false,
            workerThreads = preferences[WORKER_THREADS] ?: 4
        )
    }

    // Network credentials live in a separate store and are merged into the core settings.
    val settings: Flow<AppSettings> = combine(coreSettings, settingsNetworkStore.networkSettings) { core, network ->
        core.copy(
            tmdbApiKey = network.tmdbApiKey,
            jellyfinUrl = network.jellyfinUrl,
            jellyfinApiKey = network.jellyfinApiKey
        )
    }
    val volumeSettings: Flow<VolumeSettings> = settingsVolumeStore.volumeSettings

    /**
     * Suspends until both the core preferences and the network store have emitted at least once,
     * then returns that first merged snapshot.
     */
    suspend fun getSettings(): AppSettings = settings.first()
    suspend fun getVolumeSettings(): VolumeSettings = settingsVolumeStore.getVolumeSettings()
    suspend fun getTreeUri(key: VolumeKey): Uri? = settingsVolumeStore.getTreeUri(key)
    suspend fun setTreeUri(key: VolumeKey, uri: Uri) {
        settingsVolumeStore.setTreeUri(key, uri)
    }

    /**
     * The two stores are written in separate steps, so a collector of settings can see the new
     * core values paired with the old network values in between.
     */
    suspend fun saveSettings(settings: AppSettings) {
        dataStore.edit { preferences ->
            preferences[LIBRARY_ROOT] = settings.libraryRoot
            preferences[MOVIES_FOLDER] = settings.moviesFolder
            preferences[SHOWS_FOLDER] = settings.showsFolder
            preferences[USE_TRASH] = settings.useTrash
            preferences[DELETE_DUPLICATES] = settings.deleteDuplicates
            preferences[WORKER_THREADS] = settings.workerThreads
        }
        settingsNetworkStore.saveNetworkSettings(
            NetworkSettings(
                tmdbApiKey = settings.tmdbApiKey,
                jellyfinUrl = settings.jellyfinUrl,
                jellyfinApiKey = settings.jellyfinApiKey
            )
        )
    }

    companion object {
        /**
         * These strings are the stored key names; changing one leaves the old saved value unread,
         * and the reader falls back to its default.
         */
        val LIBRARY_ROOT = stringPreferencesKey("library_root")
        val MOVIES_FOLDER = stringPreferencesKey("movies_folder")
        val SHOWS_FOLDER = stringPreferencesKey("shows_folder")
        val USE_TRASH = booleanPreferencesKey("use_trash")
        val DELETE_DUPLICATES = booleanPreferencesKey("delete_duplicates")
        val WORKER_THREADS = intPreferencesKey("worker_threads")
    }
}
