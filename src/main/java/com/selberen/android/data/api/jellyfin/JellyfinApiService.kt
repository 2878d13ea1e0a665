/*
 * Retrofit interface for a Jellyfin server. Every call sends the access token in the X-Emby-Token
 * header and returns a raw Response, so callers must check the success status and the body
 * themselves.
 */
package com.selberen.android.data.api.jellyfin

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface JellyfinApiService {

    @GET("Library/MediaFolders")
    suspend fun getMediaFolders(
        @Header("X-Emby-Token") token: String
    ): Response<List<JellyfinLibrary>>

    /**
     * Retrofit leaves out a query parameter that is null, so by default the search covers the
     * whole server, recursively, and asks for the ProviderIds and DateCreated fields.
     */
    @GET("Items")
    suspend fun getItems(
        @Header("X-Emby-Token") token: String,
        @Query("parentId") parentId: String? = null,
        @Query("includeItemTypes") includeItemTypes: String? = null,
        @Query("recursive") recursive: Boolean = true,
        @Query("fields") fields: String = "ProviderIds,DateCreated"
    ): Response<List<JellyfinItem>>

    @GET("Users")
    suspend fun getUsers(
        @Header("X-Emby-Token") token: String
    ): Response<List<JellyfinUser>>

    @POST("Library/Refresh")
    suspend fun refreshLibrary(
        @Header("X-Emby-Token") token: String
    ): Response<Unit>

    /**
     * Both replace flags default to false.
     */
    @POST("Items/{itemId}/Refresh")
    suspend fun refreshItem(
        @Path("itemId") itemId: String,
        @Header("X-Emby-Token") token: String,
        @Query("replaceAllImages") replaceAllImages: Boolean = false,
        @Query("replaceMetadata") replaceMetadata: Boolean = false
    ): Response<Unit>
}
