package com.selberen.android.data.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** A single DataStore instance shared across the entire application process. */
val Context.settingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")
