/*
 * Persists a TMDB key, a Jellyfin URL and a Jellyfin key in a Preferences DataStore and exposes
 * them as a flow, mapping absent keys to empty strings. One-shot reads take the flow's first
 * emission. The Jellyfin base URL is read from those settings and then normalized. Saves write all
 * three keys in one edit.
 */
package com.selberen.android.data.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

@Singleton
class SettingsNetworkStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val dataStore: DataStore<Preferences> = context.settingsDataStore

    val networkSettings: Flow<NetworkSettings> =
        dataStore.data.map { prefs ->
            NetworkSettings(
                tmdbApiKey = prefs[TMDB_API_KEY].orEmpty(),
                jellyfinUrl = prefs[JELLYFIN_URL].orEmpty(),
                jellyfinApiKey = prefs[JELLYFIN_API_KEY].orEmpty(),
            )
        }

    /**
     * first() suspends until DataStore emits its current value, then stops collecting, so callers
     * get a snapshot rather than updates.
     */
    suspend fun getNetworkSettings(): NetworkSettings = networkSettings.first()

    suspend fun getJellyfinBaseUrl(): String = normalizeJellyfinBaseUrl(getNetworkSettings().jellyfinUrl)

    suspend fun saveNetworkSettings(settings: NetworkSettings) {
        // DataStore applies the whole edit block atomically, so readers never see a mix of old and
        // new values.
        dataStore.edit { prefs ->
            prefs[TMDB_API_KEY] = settings.tmdbApiKey
            prefs[JELLYFIN_URL] = settings.jellyfinUrl
            prefs[JELLYFIN_API_KEY] = settings.jellyfinApiKey
        }
    }

    // Trims the URL, adds an http:// scheme when none is given and ensures a trailing slash.
    fun normalizeJellyfinBaseUrl(url: String): String {
        if (url.isBlank()) return DEFAULT_JELLYFIN_BASE_URL
        val base =
            url
                .trim()
                .let { if (it.startsWith("http://") || it.startsWith("https://")) it else "http://$it" }
        return if (base.endsWith("/")) base else "$base/"
    }

    companion object {
        const val DEFAULT_JELLYFIN_BASE_URL = "http://localhost:8096/"
        val TMDB_API_KEY = stringPreferencesKey("tmdb_api_key")
        val JELLYFIN_URL = stringPreferencesKey("jellyfin_url")
        val JELLYFIN_API_KEY = stringPreferencesKey("jellyfin_api_key")
    }
}
