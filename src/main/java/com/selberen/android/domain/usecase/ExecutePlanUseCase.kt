/*
 * Runs the file actions in a prepared plan and reports each file's status as a Flow. invoke keeps
 * the selected, ready files, reads the settings and the library tree URI once, and sends each file
 * down one of two paths. Files with a document URI go through the document-tree calls when a
 * library tree is set, and the rest go through path-based calls. Each file is emitted once as in
 * progress and once with its result, logged to history, and then counted through onProgress. For
 * document moves and copies, resolveDestinationParent builds the folder chain under the library
 * tree before the action runs.
 */
package com.selberen.android.domain.usecase

import android.net.Uri
import android.provider.DocumentsContract
import com.selberen.android.data.repository.AppSettings
import com.selberen.android.data.repository.DocumentStorageRepository
import com.selberen.android.data.repository.OperationHistoryRepository
import com.selberen.android.data.repository.SettingsRepository
import com.selberen.android.data.repository.SettingsVolumeStore
import com.selberen.android.data.repository.VolumeKey
import com.selberen.android.domain.model.FileAction
import com.selberen.android.domain.model.MediaFile
import com.selberen.android.domain.model.OperationStatus
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ExecutePlanUseCase @Inject constructor(
    private val documentStorageRepository: DocumentStorageRepository,
    private val settingsRepository: SettingsRepository,
    private val settingsVolumeStore: SettingsVolumeStore,
    private val operationHistoryRepository: OperationHistoryRepository,
) {
    /**
     * Work starts only when the returned Flow is collected, and files run one at a time in list
     * order.
     */
    operator fun invoke(
        files: List<MediaFile>,
        onProgress: (current: Int, total: Int) -> Unit = { _, _ -> },
    ): Flow<MediaFile> = flow {
        // Files that are not selected or not READY are dropped silently: they are not emitted,
        // logged or counted in total.
        val selected = files.filter { it.isSelected && it.status == OperationStatus.READY }
        val total = selected.size
        val settings = settingsRepository.getSettings()
        // A null tree URI sends every file, including those with a document URI, to the path-based
        // branch.
        val libraryTreeUri = settingsVolumeStore.getTreeUri(VolumeKey.LIBRARY)

        // A collector gets two emissions per file: the IN_PROGRESS copy first, then the copy with
        // the result.
        selected.forEachIndexed { index, file ->
            emit(file.copy(status = OperationStatus.IN_PROGRESS))

            val updated = if (file.documentUri != null && libraryTreeUri != null) {
                executeDocumentAction(file, settings, libraryTreeUri)
            } else {
                executeFileAction(file, settings)
            }

            // Every processed file is logged, SKIPPED ones included, and a missing destination is
            // recorded as an empty string.
            operationHistoryRepository.logOperation(
                fileName = file.name,
                sourcePath = file.path,
                destinationPath = file.destinationPath.orEmpty(),
                action = file.action,
                status = updated.status,
            )
            emit(updated)
            // Called after the result is emitted, so with 3 selected files the calls are (1,3),
            // (2,3) and (3,3).
            onProgress(index + 1, total)
        }
    }

    /**
     * Maps each action onto a path-based repository call and turns its outcome into COMPLETED or
     * FAILED.
     */
    private suspend fun executeFileAction(file: MediaFile, settings: AppSettings): MediaFile {
        val libraryRoot = settings.libraryRoot
        val sourceFile = File(file.path)
        val destFile = file.destinationPath?.let { File(it) }

        return when (file.action) {
            FileAction.MOVE -> {
                if (destFile == null) {
                    // This return leaves the function directly with FAILED, and no storage call is
                    // made for a move without a destination.
                    return file.copy(status = OperationStatus.FAILED)
                }
                val moveResult = documentStorageRepository.moveFile(file.path, destFile.absolutePath)
                file.copy(
                    status = if (moveResult.success) OperationStatus.COMPLETED else OperationStatus.FAILED,
                )
            }

            FileAction.COPY -> {
                if (destFile == null) {
                    return file.copy(status = OperationStatus.FAILED)
                }
                val success = documentStorageRepository.copyFile(file.path, destFile.absolutePath)
                file.copy(
                    status = if (success) OperationStatus.COMPLETED else OperationStatus.FAILED,
                )
            }

            // Runs the same copyFile call as COPY, so the outcome is a copy at the destination.
            FileAction.HARDLINK -> {
                if (destFile == null) {
                    return file.copy(status = OperationStatus.FAILED)
                }
                val success = documentStorageRepository.copyFile(file.path, destFile.absolutePath)
                file.copy(
                    status = if (success) OperationStatus.COMPLETED else OperationStatus.FAILED,
                )
            }

            FileAction.QUARANTINE -> {
                if (settings.useTrash) {
                    // The trash folder sits under the library root and is created on every
                    // quarantine, whatever the source location.
                    val trashDir = File(libraryRoot, ".trash")
                    documentStorageRepository.createFolder(trashDir.absolutePath)
                    // The file keeps its source name inside the trash folder.
                    val destination = File(trashDir, sourceFile.name)
                    val moveResult = documentStorageRepository.moveFile(file.path, destination.absolutePath)
                    file.copy(
                        status = if (moveResult.success) OperationStatus.COMPLETED else OperationStatus.FAILED,
                    )
                } else {
                    // With trash turned off, quarantine deletes the file, exactly as DELETE does.
                    val success = documentStorageRepository.deleteFile(file.path)
                    file.copy(
                        status = if (success) OperationStatus.COMPLETED else OperationStatus.FAILED,
                    )
                }
            }

            FileAction.DELETE -> {
                val success = documentStorageRepository.deleteFile(file.path)
                file.copy(
                    status = if (success) OperationStatus.COMPLETED else OperationStatus.FAILED,
                )
            }

            // No storage call is made, so SKIP always ends as SKIPPED.
            FileAction.SKIP -> file.copy(status = OperationStatus.SKIPPED)
        }
    }

    /**
     * Mirrors executeFileAction but works on document URIs inside the library tree.
     */
    private suspend fun executeDocumentAction(
        file: MediaFile,
        settings: AppSettings,
        libraryTreeUri: Uri,
    ): MediaFile {
        // invoke only routes files with a documentUri here, so this fallback to FAILED only
        // matters for other callers.
        val docUri = file.documentUri ?: return file.copy(status = OperationStatus.FAILED)

        // Take the new filename from the last segment of destinationPath,
        // falling back to file.name when there is no destination.
        val newName = file.destinationPath
            ?.substringAfterLast('/')
            ?: file.name

        return when (file.action) {
            // For "/Movies/Title (2001)/a.mkv", newName is "a.mkv" and the file lands in the
            // resolved "Title (2001)" folder.
            FileAction.MOVE -> {
                // If the path is null or any folder in the chain cannot be created, the action
                // fails before any move or copy is attempted.
                val parentUri = resolveDestinationParent(libraryTreeUri, file.destinationPath)
                    ?: return file.copy(status = OperationStatus.FAILED)
                val result = documentStorageRepository.moveDocument(docUri, parentUri, newName)
                file.copy(
                    status = if (result.success) OperationStatus.COMPLETED else OperationStatus.FAILED,
                )
            }

            FileAction.COPY -> {
                val parentUri = resolveDestinationParent(libraryTreeUri, file.destinationPath)
                    ?: return file.copy(status = OperationStatus.FAILED)
                val success = documentStorageRepository.copyDocument(docUri, parentUri, newName)
                file.copy(
                    status = if (success) OperationStatus.COMPLETED else OperationStatus.FAILED,
                )
            }

            FileAction.HARDLINK -> {
                val parentUri = resolveDestinationParent(libraryTreeUri, file.destinationPath)
                    ?: return file.copy(status = OperationStatus.FAILED)
                val success = documentStorageRepository.copyDocument(docUri, parentUri, newName)
                file.copy(
                    status = if (success) OperationStatus.COMPLETED else OperationStatus.FAILED,
                )
            }

            FileAction.QUARANTINE -> {
                if (settings.useTrash) {
                    // The trash call gets the library tree root along with the document, not a
                    // trash folder resolved here.
                    val result = documentStorageRepository.moveDocumentToTrash(libraryTreeUri, docUri)
                    file.copy(
                        status = if (result.success) OperationStatus.COMPLETED else OperationStatus.FAILED,
                    )
                } else {
                    val success = documentStorageRepository.deleteDocument(docUri)
                    file.copy(
                        status = if (success) OperationStatus.COMPLETED else OperationStatus.FAILED,
                    )
                }
            }

            FileAction.DELETE -> {
                val success = documentStorageRepository.deleteDocument(docUri)
                file.copy(
                    status = if (success) OperationStatus.COMPLETED else OperationStatus.FAILED,
                )
            }

            FileAction.SKIP -> file.copy(status = OperationStatus.SKIPPED)
        }
    }

    /**
     * Parses the destinationPath to find the parent document URI where the file should land.
     * The destinationPath is like /Movies/Title (Year)/filename.ext.
     * We take the part starting at the earliest known top-level folder and create each
     * parent subdirectory via SAF.
     */
    private suspend fun resolveDestinationParent(
        libraryTreeUri: Uri,
        destinationPath: String?,
    ): Uri? {
        // A null destination returns null, and callers treat that as FAILED.
        if (destinationPath == null) return null

        val rootDocId = DocumentsContract.getTreeDocumentId(libraryTreeUri)
        // Starts from the document that stands for the root of the granted tree.
        var currentUri = DocumentsContract.buildDocumentUriUsingTree(libraryTreeUri, rootDocId)

        val knownFolders = listOf("/Movies/", "/TV Shows/", "/Music/", "/Unsorted/")
        // Picks the match that starts earliest in the path: "/x/Music/Movies/a" cuts at "/Music/",
        // because index 2 comes before 8.
        val idx = knownFolders.mapNotNull { folder ->
            val i = destinationPath.indexOf(folder)
            if (i >= 0) i to folder else null
        }.minByOrNull { it.first }?.first

        val afterRoot = if (idx != null) {
            // The + 1 drops the slash in front of the folder, giving "Movies/Title (2001)/a.mkv".
            destinationPath.substring(idx + 1)
        } else {
            // With no known folder in the path, every segment of the whole path except the last
            // becomes a folder under the tree root.
            destinationPath
        }

        val segments = afterRoot.split('/').filter { it.isNotBlank() }
        // "Movies/Title (2001)/a.mkv" yields the parents ["Movies", "Title (2001)"].
        val parentSegments = segments.dropLast(1) // drop the filename

        for (segment in parentSegments) {
            // Each segment is created under the previous folder, and one failed Result stops the
            // walk with null.
            val childResult = documentStorageRepository.createDirectory(currentUri, segment)
            currentUri = childResult.getOrNull() ?: return null
        }

        // A path with a single segment has no parent folders, so the file lands in the tree root.
        return currentUri
    }
}
