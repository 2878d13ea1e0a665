/*
 * Builds OrganizeViewModel instances for dependency injection. The three providers given at
 * construction are stored, and each get() call asks every provider for its current value and
 * passes the three results to the view model's constructor through newInstance. create is a static
 * equivalent of the constructor, and newInstance lets a caller pass dependencies directly, without
 * providers.
 */
package com.selberen.android.ui.organize;

import com.selberen.android.data.repository.SettingsRepository;
import com.selberen.android.domain.usecase.ExecutePlanUseCase;
import com.selberen.android.domain.usecase.ScanFolderUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrganizeViewModel_Factory implements Factory<OrganizeViewModel> {
  /**
   * Providers are kept rather than values, so each get() resolves its dependencies anew; whether
   * that yields a fresh or shared object depends on the provider.
   */
  private final Provider<ScanFolderUseCase> scanFolderUseCaseProvider;

  private final Provider<ExecutePlanUseCase> executePlanUseCaseProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public OrganizeViewModel_Factory(Provider<ScanFolderUseCase> scanFolderUseCaseProvider,
      Provider<ExecutePlanUseCase> executePlanUseCaseProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.scanFolderUseCaseProvider = scanFolderUseCaseProvider;
    this.executePlanUseCaseProvider = executePlanUseCaseProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public OrganizeViewModel get() {
    // Arguments follow the constructor's parameter order: scan use case, execute use case, then
    // settings repository.
    return newInstance(scanFolderUseCaseProvider.get(), executePlanUseCaseProvider.get(), settingsRepositoryProvider.get());
  }

  public static OrganizeViewModel_Factory create(Provider<ScanFolderUseCase> scanFolderUseCaseProvider,
      Provider<ExecutePlanUseCase> executePlanUseCaseProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new OrganizeViewModel_Factory(scanFolderUseCaseProvider, executePlanUseCaseProvider, settingsRepositoryProvider);
  }

  public static OrganizeViewModel newInstance(ScanFolderUseCase scanFolderUseCase,
      ExecutePlanUseCase executePlanUseCase, SettingsRepository settingsRepository) {
    return new OrganizeViewModel(scanFolderUseCase, executePlanUseCase, settingsRepository);
  }
}
