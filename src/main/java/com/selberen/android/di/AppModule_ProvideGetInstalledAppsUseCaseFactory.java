/*
 * Supplies GetInstalledAppsUseCase by passing an AppStorageRepository to AppModule's provider
 * method. It takes the same single input as the unused-apps factory, but each of the two factories
 * holds its own provider, so whether both use cases share one repository depends on the providers
 * passed in.
 */
package com.selberen.android.di;

import com.selberen.android.data.repository.AppStorageRepository;
import com.selberen.android.domain.usecase.GetInstalledAppsUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideGetInstalledAppsUseCaseFactory implements Factory<GetInstalledAppsUseCase> {
  private final Provider<AppStorageRepository> appStorageRepositoryProvider;

  public AppModule_ProvideGetInstalledAppsUseCaseFactory(
      Provider<AppStorageRepository> appStorageRepositoryProvider) {
    this.appStorageRepositoryProvider = appStorageRepositoryProvider;
  }

  @Override
  public GetInstalledAppsUseCase get() {
    // A fresh repository lookup and a fresh module call happen on every get().
    return provideGetInstalledAppsUseCase(appStorageRepositoryProvider.get());
  }

  public static AppModule_ProvideGetInstalledAppsUseCaseFactory create(
      Provider<AppStorageRepository> appStorageRepositoryProvider) {
    return new AppModule_ProvideGetInstalledAppsUseCaseFactory(appStorageRepositoryProvider);
  }

  public static GetInstalledAppsUseCase provideGetInstalledAppsUseCase(
      AppStorageRepository appStorageRepository) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideGetInstalledAppsUseCase(appStorageRepository));
  }
}
