/*
 * Supplies LibraryViewModel objects to Dagger, each built from an operation history repository.
 * The constructor or create() stores the provider, and only get() resolves it. get() passes the
 * result to newInstance(), the one place the view model's constructor is called.
 */
package com.selberen.android.ui.library;

import com.selberen.android.data.repository.OperationHistoryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new LibraryViewModel on each get(), resolving the repository from its provider at that
 * point.
 */
public final class LibraryViewModel_Factory implements Factory<LibraryViewModel> {
  private final Provider<OperationHistoryRepository> operationHistoryRepositoryProvider;

  public LibraryViewModel_Factory(
      Provider<OperationHistoryRepository> operationHistoryRepositoryProvider) {
    this.operationHistoryRepositoryProvider = operationHistoryRepositoryProvider;
  }

  @Override
  public LibraryViewModel get() {
    return newInstance(operationHistoryRepositoryProvider.get());
  }

  public static LibraryViewModel_Factory create(
      Provider<OperationHistoryRepository> operationHistoryRepositoryProvider) {
    return new LibraryViewModel_Factory(operationHistoryRepositoryProvider);
  }

  /**
   * Takes a ready repository, so the view model can be built without Dagger or a provider.
   */
  public static LibraryViewModel newInstance(
      OperationHistoryRepository operationHistoryRepository) {
    return new LibraryViewModel(operationHistoryRepository);
  }
}
