/*
 * Builds a SettingsRepository for Dagger from an Android Context, a SettingsVolumeStore and a
 * SettingsNetworkStore. get() resolves the three providers in that order and passes the results to
 * newInstance, which calls the repository constructor with matching arguments.
 */
package com.selberen.android.data.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SettingsRepository_Factory implements Factory<SettingsRepository> {
  // Each dependency has its own final provider field, and none is resolved until get() runs, so
  // constructing the factory calls no provider.
  private final Provider<Context> contextProvider;

  private final Provider<SettingsVolumeStore> settingsVolumeStoreProvider;

  private final Provider<SettingsNetworkStore> settingsNetworkStoreProvider;

  public SettingsRepository_Factory(
      Provider<Context> contextProvider, Provider<SettingsVolumeStore> settingsVolumeStoreProvider,
      Provider<SettingsNetworkStore> settingsNetworkStoreProvider) {
    this.contextProvider = contextProvider;
    this.settingsVolumeStoreProvider = settingsVolumeStoreProvider;
    this.settingsNetworkStoreProvider = settingsNetworkStoreProvider;
  }

  @Override
  public SettingsRepository get() {
    return newInstance(contextProvider.get(), settingsVolumeStoreProvider.get(), settingsNetworkStoreProvider.get());
  }

  public static SettingsRepository_Factory create(Provider<Context> contextProvider,
      Provider<SettingsVolumeStore> settingsVolumeStoreProvider,
      Provider<SettingsNetworkStore> settingsNetworkStoreProvider) {
    return new SettingsRepository_Factory(contextProvider, settingsVolumeStoreProvider, settingsNetworkStoreProvider);
  }

  // Lets code that already holds the Context and both stores create the repository without going
  // through providers.
  public static SettingsRepository newInstance(Context context,
      SettingsVolumeStore settingsVolumeStore, SettingsNetworkStore settingsNetworkStore) {
    return new SettingsRepository(context, settingsVolumeStore, settingsNetworkStore);
  }
}
