/*
 * Builds an organization plan from the media files found in a source location, turning each file
 * into a plan entry through ParseMediaFileUseCase with the library root and the movie and show
 * folder names. invoke scans a document tree when one resolves and otherwise a plain folder path,
 * then returns the plan or any error inside a Result. scanFromStoredVolumes reads the stored
 * source volume and the library root from settings and then hands off to invoke.
 */
package com.selberen.android.domain.usecase

import android.net.Uri
import com.selberen.android.data.repository.DocumentStorageRepository
import com.selberen.android.data.repository.SettingsRepository
import com.selberen.android.data.repository.SettingsVolumeStore
import com.selberen.android.domain.model.OrganizationPlan
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ScanFolderUseCase @Inject constructor(
    private val documentStorageRepository: DocumentStorageRepository,
    private val settingsVolumeStore: SettingsVolumeStore,
    private val settingsRepository: SettingsRepository,
    private val parseMediaFileUseCase: ParseMediaFileUseCase
) {
    /**
     * The work runs on the IO dispatcher, and an exception thrown while resolving, scanning or
     * parsing comes back as a failed Result instead of propagating.
     */
    suspend operator fun invoke(
        sourceFolder: String,
        libraryRoot: String,
        moviesFolder: String = "Movies",
        showsFolder: String = "TV Shows",
        sourceTreeUri: Uri? = null,
        libraryTreeUri: Uri? = null
    ): Result<OrganizationPlan> = withContext(Dispatchers.IO) {
        return@withContext try {
            // The repository picks the tree from the given URI, and a null result sends the scan
            // down the folder path branch.
            val effectiveSourceTree = documentStorageRepository.resolveSourceTreeUri(sourceTreeUri)
            // Scan the document tree when one is available, otherwise fall back to the plain folder path
            val mediaFiles = if (effectiveSourceTree != null) {
                if (!documentStorageRepository.isTreeAccessible(effectiveSourceTree)) {
                    // An inaccessible tree fails the whole scan at once and does not fall back to
                    // the folder path.
                    return@withContext Result.failure(IllegalStateException("Source tree is not accessible"))
                }
                documentStorageRepository.scanTreeForMedia(effectiveSourceTree)
                    .map { parseMediaFileUseCase(it, libraryRoot, moviesFolder, showsFolder) }
            } else {
                documentStorageRepository.scanFolderForMedia(sourceFolder)
                    .map { parseMediaFileUseCase(it, libraryRoot, moviesFolder, showsFolder) }
            }

            // Each call gets a fresh random UUID, so scanning the same folder twice gives two
            // plans with different ids.
            val plan = OrganizationPlan(
                id = UUID.randomUUID().toString(),
                sourceFolder = sourceFolder,
                libraryRoot = libraryRoot,
                moviesFolder = moviesFolder,
                showsFolder = showsFolder,
                files = mediaFiles
            )

            Result.success(plan)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun scanFromStoredVolumes(
        moviesFolder: String = "Movies",
        showsFolder: String = "TV Shows"
    ): Result<OrganizationPlan> {
        val volumes = settingsVolumeStore.getVolumeSettings()
        // With no stored source volume, nothing is scanned and a failure is returned directly.
        val sourceUri = volumes.sourceTreeUri ?: return Result.failure(IllegalStateException("No source volume selected"))
        val libraryUri = volumes.libraryTreeUri
        val settings = settingsRepository.getSettings()

        // The source URI's string form also fills sourceFolder, so the plan records the URI
        // instead of a file path.
        return invoke(
            sourceFolder = sourceUri.toString(),
            libraryRoot = settings.libraryRoot,
            moviesFolder = moviesFolder,
            showsFolder = showsFolder,
            sourceTreeUri = sourceUri,
            libraryTreeUri = libraryUri
        )
    }
}
