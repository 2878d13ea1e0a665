/*
 * Produces ScanFolderUseCase objects for Dagger from four providers: document storage, the volume
 * settings store, the settings repository and a ParseMediaFileUseCase. The constructor and
 * create() only store the providers. get() resolves all four and passes them to newInstance(),
 * which calls the use case's constructor, so each get() yields a new ScanFolderUseCase.
 */
package com.selberen.android.domain.usecase;

import com.selberen.android.data.repository.DocumentStorageRepository;
import com.selberen.android.data.repository.SettingsRepository;
import com.selberen.android.data.repository.SettingsVolumeStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScanFolderUseCase_Factory implements Factory<ScanFolderUseCase> {
  private final Provider<DocumentStorageRepository> documentStorageRepositoryProvider;

  private final Provider<SettingsVolumeStore> settingsVolumeStoreProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  /**
   * The parsing use case reaches the scanner through a provider like the repositories do, so it is
   * obtained on each get() rather than once when the factory is built.
   */
  private final Provider<ParseMediaFileUseCase> parseMediaFileUseCaseProvider;

  public ScanFolderUseCase_Factory(
      Provider<DocumentStorageRepository> documentStorageRepositoryProvider,
      Provider<SettingsVolumeStore> settingsVolumeStoreProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ParseMediaFileUseCase> parseMediaFileUseCaseProvider) {
    this.documentStorageRepositoryProvider = documentStorageRepositoryProvider;
    this.settingsVolumeStoreProvider = settingsVolumeStoreProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.parseMediaFileUseCaseProvider = parseMediaFileUseCaseProvider;
  }

  @Override
  public ScanFolderUseCase get() {
    // Here the volume store comes before the settings repository, unlike in
    // ExecutePlanUseCase_Factory. The order must match newInstance()'s parameters, and the
    // distinct types enforce that at compile time.
    return newInstance(documentStorageRepositoryProvider.get(), settingsVolumeStoreProvider.get(), settingsRepositoryProvider.get(), parseMediaFileUseCaseProvider.get());
  }

  public static ScanFolderUseCase_Factory create(
      Provider<DocumentStorageRepository> documentStorageRepositoryProvider,
      Provider<SettingsVolumeStore> settingsVolumeStoreProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ParseMediaFileUseCase> parseMediaFileUseCaseProvider) {
    return new ScanFolderUseCase_Factory(documentStorageRepositoryProvider, settingsVolumeStoreProvider, settingsRepositoryProvider, parseMediaFileUseCaseProvider);
  }

  public static ScanFolderUseCase newInstance(
      DocumentStorageRepository documentStorageRepository, SettingsVolumeStore settingsVolumeStore,
      SettingsRepository settingsRepository, ParseMediaFileUseCase parseMediaFileUseCase) {
    return new ScanFolderUseCase(documentStorageRepository, settingsVolumeStore, settingsRepository, parseMediaFileUseCase);
  }
}
