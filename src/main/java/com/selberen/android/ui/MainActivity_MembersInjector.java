/*
 * Fills MainActivity's injected field after the activity already exists, since the field is set
 * directly rather than through a constructor. injectMembers() resolves the provider on each call
 * and delegates to the static setter, which can also be called directly with a ready instance.
 */
package com.selberen.android.ui;

import com.selberen.android.data.repository.SettingsVolumeStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<SettingsVolumeStore> settingsVolumeStoreProvider;

  public MainActivity_MembersInjector(
      Provider<SettingsVolumeStore> settingsVolumeStoreProvider) {
    this.settingsVolumeStoreProvider = settingsVolumeStoreProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<SettingsVolumeStore> settingsVolumeStoreProvider) {
    return new MainActivity_MembersInjector(settingsVolumeStoreProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectSettingsVolumeStore(instance, settingsVolumeStoreProvider.get());
  }

  public static void injectSettingsVolumeStore(MainActivity instance,
      SettingsVolumeStore settingsVolumeStore) {
    // Plain field assignment that replaces whatever value the field held.
    instance.settingsVolumeStore = settingsVolumeStore;
  }
}
