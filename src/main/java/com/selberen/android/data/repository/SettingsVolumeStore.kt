/*
 * Persists one optional SAF tree URI per volume role in a preferences DataStore and exposes them
 * together as a VolumeSettings flow. Reads map each stored string back to a Uri, or to null when
 * the key is absent. getVolumeSettings and getTreeUri take a single snapshot of that flow.
 * setTreeUri either writes the URI's string form under the role's key or removes the key.
 */
package com.selberen.android.data.repository

import android.content.Context
import android.net.Uri
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The property delegate gives one shared DataStore for this file name, reached here through the
 * application context.
 */
internal val Context.volumeDataStore: DataStore<Preferences> by preferencesDataStore(name = "volume_settings")

/**
 * DataStore-backed store for volume (SAF folder URI) settings.
 *
 * Stores the persisted tree URIs for each volume role in the
 * "volume_settings" preferences DataStore.
 */
@Singleton
class SettingsVolumeStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val dataStore = context.volumeDataStore

    companion object {
        val LIBRARY_TREE_URI = stringPreferencesKey("library_tree_uri")
        val SOURCE_TREE_URI = stringPreferencesKey("source_tree_uri")
        val SD_CARD_TREE_URI = stringPreferencesKey("sd_card_tree_uri")
        val CLOUD_TREE_URI = stringPreferencesKey("cloud_tree_uri")
    }

    // Emits a fresh VolumeSettings after each committed edit, so collectors see every setTreeUri
    // change.
    val volumeSettings: Flow<VolumeSettings> = dataStore.data.map { preferences ->
        VolumeSettings(
            libraryTreeUri = preferences[LIBRARY_TREE_URI]?.let { Uri.parse(it) },
            sourceTreeUri = preferences[SOURCE_TREE_URI]?.let { Uri.parse(it) },
            sdCardTreeUri = preferences[SD_CARD_TREE_URI]?.let { Uri.parse(it) },
            cloudTreeUri = preferences[CLOUD_TREE_URI]?.let { Uri.parse(it) },
        )
    }

    // Suspends until the first emission, which holds the current stored state, then stops
    // collecting.
    suspend fun getVolumeSettings(): VolumeSettings {
        return volumeSettings.first()
    }

    suspend fun getTreeUri(key: VolumeKey): Uri? {
        val settings = getVolumeSettings()
        return when (key) {
            VolumeKey.LIBRARY -> settings.libraryTreeUri
            VolumeKey.SOURCE -> settings.sourceTreeUri
            VolumeKey.SD_CARD -> settings.sdCardTreeUri
            VolumeKey.CLOUD -> settings.cloudTreeUri
        }
    }

    // Runs inside a DataStore edit transaction, so the write is applied atomically before the call
    // returns.
    suspend fun setTreeUri(key: VolumeKey, uri: Uri?) {
        dataStore.edit { preferences ->
            val prefKey = when (key) {
                VolumeKey.LIBRARY -> LIBRARY_TREE_URI
                VolumeKey.SOURCE -> SOURCE_TREE_URI
                VolumeKey.SD_CARD -> SD_CARD_TREE_URI
                VolumeKey.CLOUD -> CLOUD_TREE_URI
            }
            // Null clears the role: setTreeUri(VolumeKey.CLOUD, null) makes cloudTreeUri null on
            // the next read.
            if (uri != null) {
                preferences[prefKey] = uri.toString()
            } else {
                preferences.remove(prefKey)
            }
        }
    }
}
