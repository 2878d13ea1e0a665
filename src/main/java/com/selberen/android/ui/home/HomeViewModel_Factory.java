/*
 * Builds HomeViewModel objects for Dagger from a provider of the control-center state use case and
 * a provider of the operation history repository. The constructor or create() stores the providers
 * unresolved. get() resolves both and passes them to newInstance(), which calls the view model's
 * constructor, so each get() returns a new view model.
 */
package com.selberen.android.ui.home;

import com.selberen.android.data.repository.OperationHistoryRepository;
import com.selberen.android.domain.usecase.GetControlCenterStateUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<GetControlCenterStateUseCase> getControlCenterStateUseCaseProvider;

  private final Provider<OperationHistoryRepository> operationHistoryRepositoryProvider;

  public HomeViewModel_Factory(
      Provider<GetControlCenterStateUseCase> getControlCenterStateUseCaseProvider,
      Provider<OperationHistoryRepository> operationHistoryRepositoryProvider) {
    this.getControlCenterStateUseCaseProvider = getControlCenterStateUseCaseProvider;
    this.operationHistoryRepositoryProvider = operationHistoryRepositoryProvider;
  }

  @Override
  public HomeViewModel get() {
    return newInstance(getControlCenterStateUseCaseProvider.get(), operationHistoryRepositoryProvider.get());
  }

  public static HomeViewModel_Factory create(
      Provider<GetControlCenterStateUseCase> getControlCenterStateUseCaseProvider,
      Provider<OperationHistoryRepository> operationHistoryRepositoryProvider) {
    return new HomeViewModel_Factory(getControlCenterStateUseCaseProvider, operationHistoryRepositoryProvider);
  }

  /**
   * Bypasses providers entirely, for callers that already hold both dependencies.
   */
  public static HomeViewModel newInstance(
      GetControlCenterStateUseCase getControlCenterStateUseCase,
      OperationHistoryRepository operationHistoryRepository) {
    return new HomeViewModel(getControlCenterStateUseCase, operationHistoryRepository);
  }
}
