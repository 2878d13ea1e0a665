/*
 * Supplies FindUnusedAppsUseCase by resolving an AppStorageRepository and passing it to
 * AppModule's provider method. The repository is looked up through its Provider on each get(), so
 * whether instances are shared depends on how that provider is scoped, not on this factory.
 */
package com.selberen.android.di;

import com.selberen.android.data.repository.AppStorageRepository;
import com.selberen.android.domain.usecase.FindUnusedAppsUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideFindUnusedAppsUseCaseFactory implements Factory<FindUnusedAppsUseCase> {
  private final Provider<AppStorageRepository> appStorageRepositoryProvider;

  public AppModule_ProvideFindUnusedAppsUseCaseFactory(
      Provider<AppStorageRepository> appStorageRepositoryProvider) {
    this.appStorageRepositoryProvider = appStorageRepositoryProvider;
  }

  @Override
  public FindUnusedAppsUseCase get() {
    // The repository is obtained before the module method runs; if resolving it throws, no use
    // case is built.
    return provideFindUnusedAppsUseCase(appStorageRepositoryProvider.get());
  }

  public static AppModule_ProvideFindUnusedAppsUseCaseFactory create(
      Provider<AppStorageRepository> appStorageRepositoryProvider) {
    return new AppModule_ProvideFindUnusedAppsUseCaseFactory(appStorageRepositoryProvider);
  }

  public static FindUnusedAppsUseCase provideFindUnusedAppsUseCase(
      AppStorageRepository appStorageRepository) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideFindUnusedAppsUseCase(appStorageRepository));
  }
}
