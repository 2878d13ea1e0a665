/*
 * Tells Hilt how to build the storage backend and the use cases, each as one shared instance in
 * the application-wide component. Use cases with no dependencies are constructed directly, and the
 * rest receive the application Context or AppStorageRepository from the graph.
 * GetControlCenterStateUseCase receives the settings and storage repositories plus five of the
 * singletons provided here. Hilt resolves these by type, so that use case shares those instances
 * with every other injector.
 */
package com.selberen.android.di

import android.content.Context
import com.selberen.android.data.repository.AppStorageRepository
import com.selberen.android.data.repository.SettingsRepository
import com.selberen.android.data.repository.StorageRepository
import com.selberen.android.data.storage.SafStorageBackend
import com.selberen.android.data.storage.StorageBackend
import com.selberen.android.domain.usecase.ArchiveAppUseCase
import com.selberen.android.domain.usecase.AuditLibraryHealthUseCase
import com.selberen.android.domain.usecase.FindDuplicateCandidatesUseCase
import com.selberen.android.domain.usecase.FindEmptyFoldersUseCase
import com.selberen.android.domain.usecase.FindUnusedAppsUseCase
import com.selberen.android.domain.usecase.GetControlCenterStateUseCase
import com.selberen.android.domain.usecase.GetInstalledAppsUseCase
import com.selberen.android.domain.usecase.GetStorageVolumesUseCase
import com.selberen.android.domain.usecase.RequestUninstallUseCase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Hilt module that wires the storage backend and use cases.
 *
 * All components are provided as singletons.
 */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * Binds the StorageBackend interface to SafStorageBackend, so every injection of
     * StorageBackend receives that one instance; Hilt must be able to build SafStorageBackend
     * itself to satisfy this parameter.
     */
    @Provides
    @Singleton
    fun provideStorageBackend(backend: SafStorageBackend): StorageBackend = backend

    /**
     * This use case has no dependencies, so Hilt calls its constructor once and reuses the result.
     */
    @Provides
    @Singleton
    fun provideAuditLibraryHealthUseCase(): AuditLibraryHealthUseCase =
        AuditLibraryHealthUseCase()

    @Provides
    @Singleton
    fun provideFindEmptyFoldersUseCase(): FindEmptyFoldersUseCase =
        FindEmptyFoldersUseCase()

    @Provides
    @Singleton
    fun provideFindDuplicateCandidatesUseCase(): FindDuplicateCandidatesUseCase =
        FindDuplicateCandidatesUseCase()

    /**
     * Takes the application Context because a singleton holding an Activity Context would keep
     * that Activity alive.
     */
    @Provides
    @Singleton
    fun provideGetStorageVolumesUseCase(
        @ApplicationContext context: Context
    ): GetStorageVolumesUseCase = GetStorageVolumesUseCase(context)

    /**
     * AppStorageRepository comes from elsewhere in the graph; Dagger fails at compile time if no
     * binding for it exists.
     */
    @Provides
    @Singleton
    fun provideGetInstalledAppsUseCase(
        appStorageRepository: AppStorageRepository
    ): GetInstalledAppsUseCase = GetInstalledAppsUseCase(appStorageRepository)

    @Provides
    @Singleton
    fun provideFindUnusedAppsUseCase(
        appStorageRepository: AppStorageRepository
    ): FindUnusedAppsUseCase = FindUnusedAppsUseCase(appStorageRepository)

    @Provides
    @Singleton
    fun provideRequestUninstallUseCase(): RequestUninstallUseCase =
        RequestUninstallUseCase()

    @Provides
    @Singleton
    fun provideArchiveAppUseCase(
        @ApplicationContext context: Context
    ): ArchiveAppUseCase = ArchiveAppUseCase(context)

    // --- Composite use case ---

    @Provides
    @Singleton
    fun provideGetControlCenterStateUseCase(
        settingsRepository: SettingsRepository,
        storageRepository: StorageRepository,
        auditLibraryHealthUseCase: AuditLibraryHealthUseCase,
        findEmptyFoldersUseCase: FindEmptyFoldersUseCase,
        findDuplicateCandidatesUseCase: FindDuplicateCandidatesUseCase,
        getStorageVolumesUseCase: GetStorageVolumesUseCase,
        findUnusedAppsUseCase: FindUnusedAppsUseCase
    ): GetControlCenterStateUseCase = GetControlCenterStateUseCase(
        settingsRepository,
        storageRepository,
        auditLibraryHealthUseCase,
        findEmptyFoldersUseCase,
        findDuplicateCandidatesUseCase,
        getStorageVolumesUseCase,
        findUnusedAppsUseCase
    )
}
