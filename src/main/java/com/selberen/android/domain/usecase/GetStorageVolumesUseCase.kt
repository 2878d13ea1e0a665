/*
 * Lists the device's storage volumes on the IO dispatcher and turns each into a StorageVolumeInfo
 * with a display name, state and byte counts. invoke gets StorageManager and returns an empty list
 * if it is unavailable. Otherwise each volume goes through toStorageVolumeInfo, which calls
 * resolveVolumePath for a filesystem path and reads sizes with StatFs. When no path resolves or
 * StatFs throws, both sizes fall back to zero.
 */
package com.selberen.android.domain.usecase

import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import com.selberen.android.domain.model.StorageVolumeInfo
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetStorageVolumesUseCase(
    @ApplicationContext private val context: Context
) {
    suspend operator fun invoke(): List<StorageVolumeInfo> = withContext(Dispatchers.IO) {
        val storageManager = context.getSystemService(StorageManager::class.java)
            ?: return@withContext emptyList()

        storageManager.storageVolumes.map { it.toStorageVolumeInfo() }
    }

    private fun StorageVolume.toStorageVolumeInfo(): StorageVolumeInfo {
        // The name falls back from the volume description to its uuid, then to the literal
        // "Storage", so it is never null.
        val name = runCatching { getDescription(context)?.toString() }
            .getOrNull() ?: uuid ?: "Storage"

        val path = resolveVolumePath()
        val (total, available) = path?.let {
            runCatching {
                val stat = StatFs(it)
                stat.totalBytes to stat.availableBytes
            }.getOrNull()
        } ?: (0L to 0L)

        return StorageVolumeInfo(
            uuid = uuid,
            description = name,
            isRemovable = isRemovable,
            isPrimary = isPrimary,
            state = state,
            totalBytes = total,
            freeBytes = available
        )
    }

    @Suppress("DEPRECATION")
    private fun StorageVolume.resolveVolumePath(): String? {
        // From Android R the volume exposes its directory. Before that, the primary volume uses
        // the external storage directory, and other volumes get a path built as /storage/<uuid>. A
        // volume without a uuid gets null.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            directory?.absolutePath
        } else {
            if (isPrimary) {
                Environment.getExternalStorageDirectory().absolutePath
            } else {
                uuid?.let { "/storage/$it" }
            }
        }
    }
}
