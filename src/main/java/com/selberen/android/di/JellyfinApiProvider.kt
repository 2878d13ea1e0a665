/*
 * Provides a Retrofit JellyfinApiService for the base URL stored in settings and builds a new one
 * only when none is cached or the URL has changed. A lock-free check of the volatile fields
 * handles repeat calls, and the lock guards both rebuilding and invalidateCache.
 */
package com.selberen.android.di

import com.selberen.android.data.api.jellyfin.JellyfinApiService
import com.selberen.android.data.repository.SettingsNetworkStore
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Singleton
class JellyfinApiProvider(
    private val okHttpClient: OkHttpClient,
    private val settingsNetworkStore: SettingsNetworkStore
) {
    @Volatile
    private var cachedBaseUrl: String? = null

    @Volatile
    private var cachedService: JellyfinApiService? = null

    suspend fun getApiService(): JellyfinApiService {
        val baseUrl = settingsNetworkStore.getJellyfinBaseUrl()
        val current = cachedService
        // After the setting changes from one URL to another, baseUrl no longer equals
        // cachedBaseUrl, so the call falls through to rebuild.
        if (current != null && baseUrl == cachedBaseUrl) {
            return current
        }
        // Rebuild the service under the lock when missing or the base URL changed
        synchronized(this) {
            val cached = cachedService
            if (cached == null || baseUrl != cachedBaseUrl) {
                // Retrofit rejects a base URL that does not end in "/" with
                // IllegalArgumentException, which reaches the caller and leaves the cache
                // unchanged.
                val newService = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(JellyfinApiService::class.java)
                cachedBaseUrl = baseUrl
                cachedService = newService
                return newService
            }
            return cached
        }
    }

    fun invalidateCache() {
        synchronized(this) {
            cachedBaseUrl = null
            cachedService = null
        }
    }
}
