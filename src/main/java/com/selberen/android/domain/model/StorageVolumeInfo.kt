/*
 * Describes a storage volume: nullable UUID, description, removable and primary flags, state, and
 * total and free bytes.
 */
package com.selberen.android.domain.model

data class StorageVolumeInfo(
    val uuid: String?,
    val description: String,
    val isRemovable: Boolean,
    val isPrimary: Boolean,
    val state: String,
    val totalBytes: Long,
    val freeBytes: Long
)
