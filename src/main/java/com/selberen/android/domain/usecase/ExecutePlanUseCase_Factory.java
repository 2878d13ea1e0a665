package com.selberen.android.domain.usecase;

import com.selberen.android.data.repository.DocumentStorageRepository;
import com.selberen.android.data.repository.SettingsRepository;
import com.selberen.android.data.repository.SettingsVolumeStore;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates a fresh ExecutePlanUseCase from three providers on each get(). This class keeps no
 * instance.
 */
public final class ExecutePlanUseCase_Factory implements Factory<ExecutePlanUseCase> {
  private final Provider<DocumentStorageRepository> documentStorageRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<SettingsVolumeStore> settingsVolumeStoreProvider;

  public ExecutePlanUseCase_Factory(
      Provider<DocumentStorageRepository> documentStorageRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<SettingsVolumeStore> settingsVolumeStoreProvider) {
    this.documentStorageRepositoryProvider = documentStorageRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.settingsVolumeStoreProvider = settingsVolumeStoreProvider;
  }

  @Override
  public ExecutePlanUseCase get() {
    // Arguments follow constructor order: storage, settings repository, volume store. Each slot
    // has a distinct type, so reordering them fails to compile.
    return newInstance(documentStorageRepositoryProvider.get(), settingsRepositoryProvider.get(), settingsVolumeStoreProvider.get());
  }

  public static ExecutePlanUseCase_Factory create(
      Provider<DocumentStorageRepository> documentStorageRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<SettingsVolumeStore> settingsVolumeStoreProvider) {
    return new ExecutePlanUseCase_Factory(documentStorageRepositoryProvider, settingsRepositoryProvider, settingsVolumeStoreProvider);
  }

  /**
   * Builds the use case from dependencies the caller already holds, without going through the
   * providers.
   */
  public static ExecutePlanUseCase newInstance(
      DocumentStorageRepository documentStorageRepository, SettingsRepository settingsRepository,
      SettingsVolumeStore settingsVolumeStore) {
    return new ExecutePlanUseCase(documentStorageRepository, settingsRepository, settingsVolumeStore);
  }
}
