/*
 * Immutable value holder for a Jellyfin user's id, name and server id.
 */
package com.selberen.android.data.api.jellyfin

data class JellyfinUser(
    val id: String,
    val name: String,
    val serverId: String
)
