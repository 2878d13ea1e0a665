/*
 * Returns installed apps from AppStorageRepository on the IO dispatcher, leaving system apps out
 * unless the caller passes true.
 */
package com.selberen.android.domain.usecase

import com.selberen.android.data.repository.AppStorageRepository
import com.selberen.android.domain.model.InstalledApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetInstalledAppsUseCase(
    private val appStorageRepository: AppStorageRepository,
) {
    suspend operator fun invoke(includeSystemApps: Boolean = false): List<InstalledApp> =
        withContext(Dispatchers.IO) {
            appStorageRepository.getInstalledApps(includeSystemApps)
        }
}
