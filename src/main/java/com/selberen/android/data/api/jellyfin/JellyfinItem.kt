/*
 * Item record as returned by the Items query; all fields except id, name and type may be absent.
 */
package com.selberen.android.data.api.jellyfin

data class JellyfinItem(
    val id: String,
    val name: String,
    val type: String,
    val parentId: String? = null,
    val path: String? = null,
    val providerIds: Map<String, String>? = null,
    val dateCreated: String? = null
)
