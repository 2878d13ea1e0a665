/*
 * Builds one control-center snapshot from the configured library root. It runs the library health
 * audit, the empty-folder and duplicate scans, the volume lookup and the unused-app search.
 * Settings are read first because their library root and folder names feed every library scan. The
 * results become cleanup action items, display volumes, total media size and free space, which are
 * packed into a single ControlCenterState. The steps run one after another in a single coroutine,
 * and the class keeps no state between calls.
 */
package com.selberen.android.domain.usecase

import com.selberen.android.data.repository.SettingsRepository
import com.selberen.android.data.repository.StorageRepository
import com.selberen.android.domain.model.CleanupActionItem
import com.selberen.android.domain.model.ConnectedVolume
import com.selberen.android.domain.model.ControlCenterState
import com.selberen.android.domain.model.LibraryHealthReport
import com.selberen.android.domain.model.VolumeType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetControlCenterStateUseCase(
    private val settingsRepository: SettingsRepository,
    private val storageRepository: StorageRepository,
    private val auditLibraryHealthUseCase: AuditLibraryHealthUseCase,
    private val findEmptyFoldersUseCase: FindEmptyFoldersUseCase,
    private val findDuplicateCandidatesUseCase: FindDuplicateCandidatesUseCase,
    private val getStorageVolumesUseCase: GetStorageVolumesUseCase,
    private val findUnusedAppsUseCase: FindUnusedAppsUseCase,
) {
    /**
     * Each call re-reads settings and rescans from scratch, so its cost grows with library size
     * and number of apps.
     */
    suspend operator fun invoke(): ControlCenterState {
        // Every repository and use-case call below runs inside this IO context, which keeps the
        // blocking file and system queries off the caller's dispatcher.
        return withContext(Dispatchers.IO) {
            val settings = settingsRepository.getSettings()
            val libraryRoot = settings.libraryRoot
            val healthReport: LibraryHealthReport = auditLibraryHealthUseCase(libraryRoot, settings.moviesFolder, settings.showsFolder)
            val emptyFolders = findEmptyFoldersUseCase(libraryRoot)
            val duplicates = findDuplicateCandidatesUseCase(libraryRoot)
            val volumes = getStorageVolumesUseCase()
            // The 30-day threshold passed here must match the "30+ days" wording in the
            // unused-apps subtitle below.
            val unusedApps = findUnusedAppsUseCase(30)

            // Compute size from media files
            val mediaFiles = storageRepository.scanFolderForMedia(libraryRoot)
            // Total size is the sum of each scanned file's length in bytes; an empty scan gives 0,
            // e.g. files of 100 and 250 bytes give 350.
            val totalLibrarySize = mediaFiles.sumOf { it.length() }

            // Compute storage info from primary volume
            val primaryVolume = volumes.find { it.isPrimary }
            // Free space comes from the first volume flagged primary; if none is flagged, it falls
            // back to asking the storage repository about the library root path.
            val freeBytes = primaryVolume?.freeBytes ?: storageRepository.getAvailableStorage(libraryRoot)

            // Build cleanup actions from findings
            val cleanupActions = buildList {
                // Actions keep a fixed order: empty folders, duplicates, unused apps, then at most
                // three ERROR-severity health findings whose ids combine position and category,
                // e.g. "health_0_" plus the category. Each action is added only when its finding
                // list is non-empty.
                if (emptyFolders.isNotEmpty()) {
                    add(
                        CleanupActionItem(
                            id = "empty_folders",
                            title = "Empty folders",
                            subtitle = "Remove ${emptyFolders.size} empty folder(s) in your library",
                            category = "Storage",
                            count = emptyFolders.size,
                            route = "apps_cleanup/empty_folders",
                        ),
                    )
                }
                if (duplicates.isNotEmpty()) {
                    add(
                        CleanupActionItem(
                            id = "duplicates",
                            title = "Duplicate candidates",
                            subtitle = "Review ${duplicates.size} possible duplicate group(s)",
                            category = "Library",
                            count = duplicates.size,
                            route = "library/duplicates",
                        ),
                    )
                }
                // This action carries requires = "usage_stats", so the consumer can tell it
                // depends on usage access.
                if (unusedApps.isNotEmpty()) {
                    add(
                        CleanupActionItem(
                            id = "unused_apps",
                            title = "Unused apps",
                            subtitle = "${unusedApps.size} app(s) unused for 30+ days",
                            category = "Apps",
                            count = unusedApps.size,
                            route = "storage/apps",
                            requires = "usage_stats",
                        ),
                    )
                }
                // Add health findings as actions (error-level only)
                healthReport.findings
                    .filter { it.severity == "ERROR" }
                    .take(3)
                    .forEachIndexed { index, finding ->
                        add(
                            CleanupActionItem(
                                id = "health_${index}_${finding.category}",
                                title = finding.category,
                                subtitle = finding.message,
                                category = "Health",
                                count = 1,
                                route = "library/health",
                            ),
                        )
                    }
            }

            // Map volumes for display
            val connectedVolumes = volumes.map { volume ->
                ConnectedVolume(
                    type = when {
                        // Primary is checked before removable, so a primary removable volume is
                        // shown as INTERNAL, and a volume that is neither becomes SOURCE.
                        volume.isPrimary -> VolumeType.INTERNAL
                        volume.isRemovable -> VolumeType.SD_CARD
                        else -> VolumeType.SOURCE
                    },
                    label = null,
                    description = volume.description,
                    isAvailable = volume.state == "mounted",
                )
            }

            // freeAccessNeeded is always false here; freeAccessReason is set only when the report
            // has no findings of any severity, and is null otherwise.
            ControlCenterState(
                healthScore = healthReport.score,
                totalMediaItems = mediaFiles.size,
                totalLibrarySize = totalLibrarySize,
                availableStorage = freeBytes,
                cleanupActions = cleanupActions,
                connectedVolumes = connectedVolumes,
                freeAccessNeeded = false,
                freeAccessReason = if (healthReport.findings.isEmpty()) "Library looks healthy" else null,
            )
        }
    }
}
