/*
 * Media folder record returned by the Library/MediaFolders call.
 */
package com.selberen.android.data.api.jellyfin

data class JellyfinLibrary(
    val id: String,
    val name: String,
    val collectionType: String,
    val locations: List<String>
)
