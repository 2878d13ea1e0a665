@file:JvmName("SettingsVolumeStoreKt")

package com.selberen.android.data.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate keeps one DataStore per process; changing the name strands saved URIs.
 */
internal val Context.volumeDataStore: DataStore<Preferences> by preferencesDataStore(name = "volume_settings")
