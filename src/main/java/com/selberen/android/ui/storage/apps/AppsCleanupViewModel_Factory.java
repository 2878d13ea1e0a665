/*
 * Builds AppsCleanupViewModel instances for injection from five dependencies: four use cases and
 * the app storage repository. The providers are stored once at construction. Each get() call then
 * reads all five and passes them to the constructor through newInstance, in this order: installed
 * apps, unused apps, uninstall request, archive, storage repository. create is a static wrapper
 * over the constructor, and newInstance builds the view model from values already in hand.
 */
package com.selberen.android.ui.storage.apps;

import com.selberen.android.data.repository.AppStorageRepository;
import com.selberen.android.domain.usecase.ArchiveAppUseCase;
import com.selberen.android.domain.usecase.FindUnusedAppsUseCase;
import com.selberen.android.domain.usecase.GetInstalledAppsUseCase;
import com.selberen.android.domain.usecase.RequestUninstallUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppsCleanupViewModel_Factory implements Factory<AppsCleanupViewModel> {
  /**
   * Each field holds a provider, not a value, so its dependency is looked up at every get() rather
   * than once here.
   */
  private final Provider<GetInstalledAppsUseCase> getInstalledAppsUseCaseProvider;

  private final Provider<FindUnusedAppsUseCase> findUnusedAppsUseCaseProvider;

  private final Provider<RequestUninstallUseCase> requestUninstallUseCaseProvider;

  private final Provider<ArchiveAppUseCase> archiveAppUseCaseProvider;

  private final Provider<AppStorageRepository> appStorageRepositoryProvider;

  public AppsCleanupViewModel_Factory(
      Provider<GetInstalledAppsUseCase> getInstalledAppsUseCaseProvider,
      Provider<FindUnusedAppsUseCase> findUnusedAppsUseCaseProvider,
      Provider<RequestUninstallUseCase> requestUninstallUseCaseProvider,
      Provider<ArchiveAppUseCase> archiveAppUseCaseProvider,
      Provider<AppStorageRepository> appStorageRepositoryProvider) {
    this.getInstalledAppsUseCaseProvider = getInstalledAppsUseCaseProvider;
    this.findUnusedAppsUseCaseProvider = findUnusedAppsUseCaseProvider;
    this.requestUninstallUseCaseProvider = requestUninstallUseCaseProvider;
    this.archiveAppUseCaseProvider = archiveAppUseCaseProvider;
    this.appStorageRepositoryProvider = appStorageRepositoryProvider;
  }

  @Override
  public AppsCleanupViewModel get() {
    // Argument order follows newInstance's parameters, which follow the view model's constructor.
    // Adding a dependency means updating the fields, the constructor, create and newInstance
    // together.
    return newInstance(getInstalledAppsUseCaseProvider.get(), findUnusedAppsUseCaseProvider.get(), requestUninstallUseCaseProvider.get(), archiveAppUseCaseProvider.get(), appStorageRepositoryProvider.get());
  }

  public static AppsCleanupViewModel_Factory create(
      Provider<GetInstalledAppsUseCase> getInstalledAppsUseCaseProvider,
      Provider<FindUnusedAppsUseCase> findUnusedAppsUseCaseProvider,
      Provider<RequestUninstallUseCase> requestUninstallUseCaseProvider,
      Provider<ArchiveAppUseCase> archiveAppUseCaseProvider,
      Provider<AppStorageRepository> appStorageRepositoryProvider) {
    return new AppsCleanupViewModel_Factory(getInstalledAppsUseCaseProvider, findUnusedAppsUseCaseProvider, requestUninstallUseCaseProvider, archiveAppUseCaseProvider, appStorageRepositoryProvider);
  }

  /**
   * Usable without providers, for example when a test passes in its own use cases and repository.
   */
  public static AppsCleanupViewModel newInstance(GetInstalledAppsUseCase getInstalledAppsUseCase,
      FindUnusedAppsUseCase findUnusedAppsUseCase,
      RequestUninstallUseCase requestUninstallUseCase, ArchiveAppUseCase archiveAppUseCase,
      AppStorageRepository appStorageRepository) {
    return new AppsCleanupViewModel(getInstalledAppsUseCase, findUnusedAppsUseCase, requestUninstallUseCase, archiveAppUseCase, appStorageRepository);
  }
}
