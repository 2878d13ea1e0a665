/*
 * Reads the stored network settings, checks that a Jellyfin URL and API key are present, and only
 * then asks the repository to test the connection. Missing settings come back as a failed Result
 * instead of a thrown exception.
 */
package com.selberen.android.domain.usecase

import com.selberen.android.data.api.jellyfin.JellyfinRepository
import com.selberen.android.data.repository.SettingsNetworkStore
import javax.inject.Inject

class CheckJellyfinHealthUseCase @Inject constructor(
    private val jellyfinRepository: JellyfinRepository,
    private val settingsNetworkStore: SettingsNetworkStore
) {
    suspend fun invoke(): Result<Boolean> {
        val settings = settingsNetworkStore.getNetworkSettings()

        // isBlank also rejects whitespace-only values; the URL is checked first, so when both are
        // empty the URL message wins.
        if (settings.jellyfinUrl.isBlank()) {
            return Result.failure(IllegalStateException("Jellyfin server URL is not configured"))
        }
        if (settings.jellyfinApiKey.isBlank()) {
            return Result.failure(IllegalStateException("Jellyfin API key is not configured"))
        }

        // Only the API key is passed, and the repository's Result is returned unchanged.
        return jellyfinRepository.testConnection(settings.jellyfinApiKey)
    }
}
