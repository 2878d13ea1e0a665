/*
 * Builds GetControlCenterStateUseCase from seven inputs: the settings and storage repositories
 * plus five use cases for library audit, empty folders, duplicate candidates, storage volumes and
 * unused apps. Five of those use cases have their own factories in this package. This factory
 * stores only providers, so nothing is resolved when it is constructed. Each get() resolves all
 * seven inputs and then calls AppModule's provider method once, passing them in declaration order.
 */
package com.selberen.android.di;

import com.selberen.android.data.repository.SettingsRepository;
import com.selberen.android.data.repository.StorageRepository;
import com.selberen.android.domain.usecase.AuditLibraryHealthUseCase;
import com.selberen.android.domain.usecase.FindDuplicateCandidatesUseCase;
import com.selberen.android.domain.usecase.FindEmptyFoldersUseCase;
import com.selberen.android.domain.usecase.FindUnusedAppsUseCase;
import com.selberen.android.domain.usecase.GetControlCenterStateUseCase;
import com.selberen.android.domain.usecase.GetStorageVolumesUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideGetControlCenterStateUseCaseFactory implements Factory<GetControlCenterStateUseCase> {
  /**
   * Each provider field has a distinct type argument, so handing the constructor two providers in
   * swapped positions fails to compile instead of miswiring the use case.
   */
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<StorageRepository> storageRepositoryProvider;

  private final Provider<AuditLibraryHealthUseCase> auditLibraryHealthUseCaseProvider;

  private final Provider<FindEmptyFoldersUseCase> findEmptyFoldersUseCaseProvider;

  private final Provider<FindDuplicateCandidatesUseCase> findDuplicateCandidatesUseCaseProvider;

  private final Provider<GetStorageVolumesUseCase> getStorageVolumesUseCaseProvider;

  private final Provider<FindUnusedAppsUseCase> findUnusedAppsUseCaseProvider;

  /**
   * Only stores the seven providers; no dependency is resolved until get().
   */
  public AppModule_ProvideGetControlCenterStateUseCaseFactory(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<StorageRepository> storageRepositoryProvider,
      Provider<AuditLibraryHealthUseCase> auditLibraryHealthUseCaseProvider,
      Provider<FindEmptyFoldersUseCase> findEmptyFoldersUseCaseProvider,
      Provider<FindDuplicateCandidatesUseCase> findDuplicateCandidatesUseCaseProvider,
      Provider<GetStorageVolumesUseCase> getStorageVolumesUseCaseProvider,
      Provider<FindUnusedAppsUseCase> findUnusedAppsUseCaseProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.storageRepositoryProvider = storageRepositoryProvider;
    this.auditLibraryHealthUseCaseProvider = auditLibraryHealthUseCaseProvider;
    this.findEmptyFoldersUseCaseProvider = findEmptyFoldersUseCaseProvider;
    this.findDuplicateCandidatesUseCaseProvider = findDuplicateCandidatesUseCaseProvider;
    this.getStorageVolumesUseCaseProvider = getStorageVolumesUseCaseProvider;
    this.findUnusedAppsUseCaseProvider = findUnusedAppsUseCaseProvider;
  }

  @Override
  public GetControlCenterStateUseCase get() {
    // Java evaluates arguments left to right, so the providers are asked in parameter order, from
    // the settings repository first to the unused-apps use case last. If one throws, the later
    // ones are not requested and the module method is never called.
    return provideGetControlCenterStateUseCase(settingsRepositoryProvider.get(), storageRepositoryProvider.get(), auditLibraryHealthUseCaseProvider.get(), findEmptyFoldersUseCaseProvider.get(), findDuplicateCandidatesUseCaseProvider.get(), getStorageVolumesUseCaseProvider.get(), findUnusedAppsUseCaseProvider.get());
  }

  /**
   * Static equivalent of the constructor; it keeps no cache, so each call returns a new factory
   * object.
   */
  public static AppModule_ProvideGetControlCenterStateUseCaseFactory create(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<StorageRepository> storageRepositoryProvider,
      Provider<AuditLibraryHealthUseCase> auditLibraryHealthUseCaseProvider,
      Provider<FindEmptyFoldersUseCase> findEmptyFoldersUseCaseProvider,
      Provider<FindDuplicateCandidatesUseCase> findDuplicateCandidatesUseCaseProvider,
      Provider<GetStorageVolumesUseCase> getStorageVolumesUseCaseProvider,
      Provider<FindUnusedAppsUseCase> findUnusedAppsUseCaseProvider) {
    return new AppModule_ProvideGetControlCenterStateUseCaseFactory(settingsRepositoryProvider, storageRepositoryProvider, auditLibraryHealthUseCaseProvider, findEmptyFoldersUseCaseProvider, findDuplicateCandidatesUseCaseProvider, getStorageVolumesUseCaseProvider, findUnusedAppsUseCaseProvider);
  }

  public static GetControlCenterStateUseCase provideGetControlCenterStateUseCase(
      SettingsRepository settingsRepository, StorageRepository storageRepository,
      AuditLibraryHealthUseCase auditLibraryHealthUseCase,
      FindEmptyFoldersUseCase findEmptyFoldersUseCase,
      FindDuplicateCandidatesUseCase findDuplicateCandidatesUseCase,
      GetStorageVolumesUseCase getStorageVolumesUseCase,
      FindUnusedAppsUseCase findUnusedAppsUseCase) {
    // The module method receives the resolved objects in the same order as declared, and a null
    // result raises NullPointerException rather than reaching the injection site.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideGetControlCenterStateUseCase(settingsRepository, storageRepository, auditLibraryHealthUseCase, findEmptyFoldersUseCase, findDuplicateCandidatesUseCase, getStorageVolumesUseCase, findUnusedAppsUseCase));
  }
}
