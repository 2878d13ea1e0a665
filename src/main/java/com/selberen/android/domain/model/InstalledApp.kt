/*
 * Describes an installed package with sizes in bytes; the version name and last-used time may be
 * null, and archived defaults to false.
 */
package com.selberen.android.domain.model

data class InstalledApp(
    val packageName: String,
    val label: String,
    val versionName: String?,
    val storageBytes: Long,
    val cacheBytes: Long,
    val dataBytes: Long,
    val lastUsedTimeMs: Long?,
    val isSystemApp: Boolean,
    val isArchived: Boolean = false,
)
