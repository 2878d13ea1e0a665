/*
 * Creates SettingsMigration objects for Dagger by combining a SettingsRepository and a
 * SettingsVolumeStore. get() resolves the repository provider first and the volume store provider
 * second, then passes both to newInstance, which forwards them unchanged to the migration
 * constructor.
 */
package com.selberen.android.data.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SettingsMigration_Factory implements Factory<SettingsMigration> {
  // Both providers are final fields, so a factory always draws from the same two sources it was
  // created with.
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<SettingsVolumeStore> settingsVolumeStoreProvider;

  public SettingsMigration_Factory(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<SettingsVolumeStore> settingsVolumeStoreProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.settingsVolumeStoreProvider = settingsVolumeStoreProvider;
  }

  @Override
  public SettingsMigration get() {
    return newInstance(settingsRepositoryProvider.get(), settingsVolumeStoreProvider.get());
  }

  public static SettingsMigration_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<SettingsVolumeStore> settingsVolumeStoreProvider) {
    return new SettingsMigration_Factory(settingsRepositoryProvider, settingsVolumeStoreProvider);
  }

  // Usable without Dagger when both dependencies are already at hand; get() also ends here.
  public static SettingsMigration newInstance(SettingsRepository settingsRepository,
      SettingsVolumeStore settingsVolumeStore) {
    return new SettingsMigration(settingsRepository, settingsVolumeStore);
  }
}
