package com.selberen.android.data.api.jellyfin

import com.selberen.android.di.JellyfinApiProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Repository for Jellyfin API operations.
 * Obtains the API service from JellyfinApiProvider for each call.
 */
@Singleton
class JellyfinRepository @Inject constructor(
    private val apiProvider: JellyfinApiProvider
) {
    /**
     * Test the connection to Jellyfin server.
     * @param apiKey The Jellyfin API key
     * @return Result containing success status
     */
    suspend fun testConnection(apiKey: String): Result<Boolean> {
        return try {
            // The service is fetched inside the try on every call, so a provider failure becomes a
            // failed Result and a cache invalidation applies to the next call.
            val api = apiProvider.getApiService()
            // getUsers is only a probe: the body is ignored and only the HTTP status decides
            // success.
            val response = api.getUsers(token = apiKey)
            if (response.isSuccessful) {
                Result.success(true)
            } else {
                // A non-2xx reply yields a failure, never Result.success(false), so callers only
                // check isSuccess.
                Result.failure(Exception("Jellyfin connection failed: ${response.code()}"))
            }
        } catch (e: Exception) {
            // Any exception, including network errors, is returned as a failure rather than
            // thrown.
            Result.failure(e)
        }
    }

    /**
     * Get all media folders (libraries) from Jellyfin.
     * @param apiKey The Jellyfin API key
     * @return Result containing list of libraries
     */
    suspend fun getLibraries(apiKey: String): Result<List<JellyfinLibrary>> {
        return try {
            val api = apiProvider.getApiService()
            val response = api.getMediaFolders(token = apiKey)
            // A 2xx reply with a null body is also a failure, and its message shows the 2xx code.
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Failed to get libraries: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Refresh a Jellyfin library.
     * @param apiKey The Jellyfin API key
     * @return Result containing success status
     */
    suspend fun refreshLibrary(apiKey: String): Result<Unit> {
        return try {
            val api = apiProvider.getApiService()
            val response = api.refreshLibrary(token = apiKey)
            if (response.isSuccessful) {
                Result.success(Unit)
            } else {
                Result.failure(Exception("Failed to refresh library: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Refresh a specific Jellyfin item.
     * @param itemId The Jellyfin item ID
     * @param apiKey The Jellyfin API key
     * @return Result containing success status
     */
    suspend fun refreshItem(itemId: String, apiKey: String): Result<Unit> {
        return try {
            val api = apiProvider.getApiService()
            val response = api.refreshItem(itemId = itemId, token = apiKey)
            if (response.isSuccessful) {
                Result.success(Unit)
            } else {
                Result.failure(Exception("Failed to refresh item: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Get items in a library.
     * @param parentId The parent folder ID
     * @param apiKey The Jellyfin API key
     * @return Result containing list of items
     */
    suspend fun getLibraryItems(
        parentId: String,
        apiKey: String
    ): Result<List<JellyfinItem>> {
        return try {
            val api = apiProvider.getApiService()
            val response = api.getItems(
                parentId = parentId,
                recursive = true,
                token = apiKey
            )
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Failed to get items: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Invalidate the cached API client.
     */
    fun invalidateApiCache() {
        // Existing callers keep working: each repository method requests the service afresh.
        apiProvider.invalidateCache()
    }
}
