/*
 * Provides one injected entry point for moving, copying, deleting and scanning media files.
 * Storage Access Framework documents addressed by content Uris go to SafStorageBackend, and plain
 * filesystem paths go to StorageRepository after being wrapped in File. Each method only delegates
 * and returns the backend's result unchanged. Tree Uris come from the caller or, when it passes
 * null, from the volume settings store.
 */
package com.selberen.android.data.repository

import android.net.Uri
import com.selberen.android.data.storage.SafStorageBackend
import com.selberen.android.domain.model.MoveResult
import com.selberen.android.domain.model.StorageDocument
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DocumentStorageRepository @Inject constructor(
    private val storageRepository: StorageRepository,
    private val safStorageBackend: SafStorageBackend,
    private val settingsVolumeStore: SettingsVolumeStore
) {
    /**
     * Extensions without a leading dot, passed as the filter to scanMediaDocuments;
     * scanFolderForMedia for plain paths does not receive this set.
     */
    val videoExtensions = setOf(
        "mkv", "mp4", "avi", "mov", "wmv", "flv", "webm", "m4v", "ts", "m2ts"
    )

    suspend fun takePersistableTreePermission(treeUri: Uri): Result<Unit> {
        return safStorageBackend.takePersistableTreePermission(treeUri)
    }

    suspend fun isTreeAccessible(treeUri: Uri): Boolean {
        return safStorageBackend.isTreeAccessible(treeUri)
    }

    suspend fun scanTreeForMedia(treeUri: Uri): List<StorageDocument> {
        return safStorageBackend.scanMediaDocuments(treeUri, videoExtensions)
    }

    /**
     * An explicit Uri wins; with null, the stored SOURCE tree Uri is returned, or null if none is
     * stored.
     */
    suspend fun resolveSourceTreeUri(explicit: Uri? = null): Uri? =
        explicit ?: settingsVolumeStore.getTreeUri(VolumeKey.SOURCE)

    /**
     * Same fallback as resolveSourceTreeUri, but it reads the LIBRARY key.
     */
    suspend fun resolveLibraryTreeUri(explicit: Uri? = null): Uri? =
        explicit ?: settingsVolumeStore.getTreeUri(VolumeKey.LIBRARY)

    /**
     * Returns the domain MoveResult, while moveFile returns the separate
     * StorageRepository.MoveResult type.
     */
    suspend fun moveDocument(sourceUri: Uri, destParentUri: Uri, destName: String): MoveResult {
        return safStorageBackend.moveDocument(sourceUri, destParentUri, destName)
    }

    suspend fun copyDocument(sourceUri: Uri, destParentUri: Uri, destName: String): Boolean {
        return safStorageBackend.copyDocument(sourceUri, destParentUri, destName)
    }

    suspend fun deleteDocument(documentUri: Uri): Boolean {
        return safStorageBackend.deleteDocument(documentUri)
    }

    /**
     * The trash folder name defaults to ".trash" when the caller gives none.
     */
    suspend fun moveDocumentToTrash(treeUri: Uri, documentUri: Uri, trashFolderName: String = ".trash"): MoveResult {
        return safStorageBackend.moveToTrash(treeUri, documentUri, trashFolderName)
    }

    suspend fun createDirectory(parentUri: Uri, displayName: String): Result<Uri> {
        return safStorageBackend.createDirectory(parentUri, displayName)
    }

    suspend fun scanFolderForMedia(folderPath: String): List<File> {
        return storageRepository.scanFolderForMedia(folderPath)
    }

    /**
     * Both paths become File objects here with no check that they exist or are valid.
     */
    suspend fun moveFile(sourcePath: String, destinationPath: String): StorageRepository.MoveResult {
        return storageRepository.moveFile(File(sourcePath), File(destinationPath))
    }

    suspend fun copyFile(sourcePath: String, destinationPath: String): Boolean {
        return storageRepository.copyFile(File(sourcePath), File(destinationPath))
    }

    suspend fun deleteFile(path: String): Boolean {
        return storageRepository.deleteFile(File(path))
    }

    suspend fun createFolder(folderPath: String): Boolean {
        return storageRepository.createFolder(folderPath)
    }
}
