/*
 * Describes one storage entry by URI: name, optional MIME type, size, and directory flag.
 */
package com.selberen.android.domain.model

import android.net.Uri

data class StorageDocument(
    val uri: Uri,
    val displayName: String,
    val mimeType: String?,
    val sizeBytes: Long,
    val isDirectory: Boolean
)
