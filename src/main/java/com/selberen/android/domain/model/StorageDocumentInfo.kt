/*
 * Describes a document by URI with its name, size, and whether it can be deleted or written.
 */
package com.selberen.android.domain.model

import android.net.Uri

data class StorageDocumentInfo(
    val uri: Uri,
    val displayName: String,
    val sizeBytes: Long,
    val canDelete: Boolean,
    val canWrite: Boolean
)
