/*
 * Builds SettingsViewModel instances for injection. Each get() call pulls the settings repository,
 * the app storage repository and a Context from their stored providers, in that order, and hands
 * them to the constructor through newInstance. create wraps the constructor, and newInstance
 * allows direct construction without providers.
 */
package com.selberen.android.ui.settings;

import android.content.Context;

import com.selberen.android.data.repository.AppStorageRepository;
import com.selberen.android.data.repository.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<AppStorageRepository> appStorageRepositoryProvider;

  private final Provider<Context> contextProvider;

  public SettingsViewModel_Factory(Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<AppStorageRepository> appStorageRepositoryProvider,
      Provider<Context> contextProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.appStorageRepositoryProvider = appStorageRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsViewModel get() {
    // All three providers are queried on every call, so a new view model gets freshly resolved
    // arguments unless the providers themselves return shared objects.
    return newInstance(settingsRepositoryProvider.get(), appStorageRepositoryProvider.get(), contextProvider.get());
  }

  public static SettingsViewModel_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<AppStorageRepository> appStorageRepositoryProvider,
      Provider<Context> contextProvider) {
    return new SettingsViewModel_Factory(settingsRepositoryProvider, appStorageRepositoryProvider, contextProvider);
  }

  public static SettingsViewModel newInstance(SettingsRepository settingsRepository,
      AppStorageRepository appStorageRepository, Context context) {
    return new SettingsViewModel(settingsRepository, appStorageRepository, context);
  }
}
