/*
 * Assembles a DocumentStorageRepository for Dagger from three dependencies: a StorageRepository, a
 * SafStorageBackend and a SettingsVolumeStore. Each sits behind its own Provider, and get()
 * resolves all three in that order before handing them to newInstance, which passes them to the
 * repository constructor in the same order.
 */
package com.selberen.android.data.repository;

import com.selberen.android.data.storage.SafStorageBackend;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DocumentStorageRepository_Factory implements Factory<DocumentStorageRepository> {
  // The three provider fields are set once in the constructor and never reassigned, so the factory
  // keeps no other state between calls.
  private final Provider<StorageRepository> storageRepositoryProvider;

  private final Provider<SafStorageBackend> safStorageBackendProvider;

  private final Provider<SettingsVolumeStore> settingsVolumeStoreProvider;

  public DocumentStorageRepository_Factory(
      Provider<StorageRepository> storageRepositoryProvider,
      Provider<SafStorageBackend> safStorageBackendProvider,
      Provider<SettingsVolumeStore> settingsVolumeStoreProvider) {
    this.storageRepositoryProvider = storageRepositoryProvider;
    this.safStorageBackendProvider = safStorageBackendProvider;
    this.settingsVolumeStoreProvider = settingsVolumeStoreProvider;
  }

  @Override
  public DocumentStorageRepository get() {
    return newInstance(storageRepositoryProvider.get(), safStorageBackendProvider.get(), settingsVolumeStoreProvider.get());
  }

  public static DocumentStorageRepository_Factory create(
      Provider<StorageRepository> storageRepositoryProvider,
      Provider<SafStorageBackend> safStorageBackendProvider,
      Provider<SettingsVolumeStore> settingsVolumeStoreProvider) {
    return new DocumentStorageRepository_Factory(storageRepositoryProvider, safStorageBackendProvider, settingsVolumeStoreProvider);
  }

  // Lets code that already holds all three dependencies build the repository without providers;
  // argument order matches the repository constructor, and because the three types differ, a
  // swapped order does not compile.
  public static DocumentStorageRepository newInstance(StorageRepository storageRepository,
      SafStorageBackend safStorageBackend, SettingsVolumeStore settingsVolumeStore) {
    return new DocumentStorageRepository(storageRepository, safStorageBackend, settingsVolumeStore);
  }
}
