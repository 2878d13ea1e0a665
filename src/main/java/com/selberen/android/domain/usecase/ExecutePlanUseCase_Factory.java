/*
 * Supplies ExecutePlanUseCase objects to Dagger, wiring in document storage, settings, volume
 * settings and operation history. The four providers are held unresolved from construction or
 * create() until get(), which resolves each one and hands the results to newInstance().
 * newInstance() is the only place the use case's constructor is called. A change to that
 * constructor's signature therefore needs matching changes to newInstance(), get(), the fields and
 * both ways of creating the factory.
 */
package com.selberen.android.domain.usecase;

import com.selberen.android.data.repository.DocumentStorageRepository;
import com.selberen.android.data.repository.OperationHistoryRepository;
import com.selberen.android.data.repository.SettingsRepository;
import com.selberen.android.data.repository.SettingsVolumeStore;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates a fresh ExecutePlanUseCase from four providers on each get(). This class keeps no
 * instance.
 */
public final class ExecutePlanUseCase_Factory implements Factory<ExecutePlanUseCase> {
  /**
   * Held rather than resolved in the constructor, so each dependency is obtained only when get()
   * runs.
   */
  private final Provider<DocumentStorageRepository> documentStorageRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<SettingsVolumeStore> settingsVolumeStoreProvider;

  private final Provider<OperationHistoryRepository> operationHistoryRepositoryProvider;

  public ExecutePlanUseCase_Factory(
      Provider<DocumentStorageRepository> documentStorageRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<SettingsVolumeStore> settingsVolumeStoreProvider,
      Provider<OperationHistoryRepository> operationHistoryRepositoryProvider) {
    this.documentStorageRepositoryProvider = documentStorageRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.settingsVolumeStoreProvider = settingsVolumeStoreProvider;
    this.operationHistoryRepositoryProvider = operationHistoryRepositoryProvider;
  }

  @Override
  public ExecutePlanUseCase get() {
    // Arguments follow constructor order: storage, settings repository, volume store, history. Each slot
    // has a distinct type, so reordering them fails to compile.
    return newInstance(documentStorageRepositoryProvider.get(), settingsRepositoryProvider.get(), settingsVolumeStoreProvider.get(), operationHistoryRepositoryProvider.get());
  }

  /**
   * Static counterpart of the constructor that does no extra work and resolves no provider, so the
   * factory can be built before any of the four dependencies exists.
   */
  public static ExecutePlanUseCase_Factory create(
      Provider<DocumentStorageRepository> documentStorageRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<SettingsVolumeStore> settingsVolumeStoreProvider,
      Provider<OperationHistoryRepository> operationHistoryRepositoryProvider) {
    return new ExecutePlanUseCase_Factory(documentStorageRepositoryProvider, settingsRepositoryProvider, settingsVolumeStoreProvider, operationHistoryRepositoryProvider);
  }

  /**
   * Takes already-resolved dependencies, letting a caller build the use case directly with its own
   * instances and no provider.
   */
  public static ExecutePlanUseCase newInstance(
      DocumentStorageRepository documentStorageRepository, SettingsRepository settingsRepository,
      SettingsVolumeStore settingsVolumeStore,
      OperationHistoryRepository operationHistoryRepository) {
    return new ExecutePlanUseCase(documentStorageRepository, settingsRepository, settingsVolumeStore, operationHistoryRepository);
  }
}
