/*
 * Finds installed apps not used within a day threshold, or with no recorded use, and sorts them by
 * reclaimable storage, largest first. It runs on the IO dispatcher and returns an empty list
 * without usage-stats permission.
 */
package com.selberen.android.domain.usecase

import com.selberen.android.data.repository.AppStorageRepository
import com.selberen.android.domain.model.UnusedApp
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FindUnusedAppsUseCase(
    private val appStorageRepository: AppStorageRepository
) {
    /**
     * @param daysThreshold Apps not used in this many days are flagged. Default 30.
     * @param includeSystemApps Whether to include preinstalled system apps.
     */
    suspend operator fun invoke(
        daysThreshold: Int = 30,
        includeSystemApps: Boolean = false
    ): List<UnusedApp> = withContext(Dispatchers.IO) {
        if (!appStorageRepository.hasUsageStatsPermission()) return@withContext emptyList()

        // With the default 30, the cutoff is now minus 2,592,000,000 ms.
        val thresholdMs = System.currentTimeMillis() -
                TimeUnit.DAYS.toMillis(daysThreshold.toLong())

        // Apps with a null last-use time pass the filter and get null days since use.
        appStorageRepository.getInstalledApps(includeSystemApps)
            .filter { app ->
                app.lastUsedTimeMs == null || app.lastUsedTimeMs < thresholdMs
            }
            .map { app ->
                val daysSinceUse = app.lastUsedTimeMs?.let {
                    // toDays truncates, so 47.9 elapsed days gives 47.
                    TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - it).toInt()
                }
                UnusedApp(
                    app = app,
                    daysSinceLastUsed = daysSinceUse,
                    reclaimableBytes = app.storageBytes
                )
            }
            .sortedByDescending { it.reclaimableBytes }
    }
}
