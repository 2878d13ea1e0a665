/*
 * Supplies FindEmptyFoldersUseCase from AppModule with no dependencies; get() forwards to the
 * static provide method, which calls the module again on each request.
 */
package com.selberen.android.di;

import com.selberen.android.domain.usecase.FindEmptyFoldersUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideFindEmptyFoldersUseCaseFactory implements Factory<FindEmptyFoldersUseCase> {
  @Override
  public FindEmptyFoldersUseCase get() {
    return provideFindEmptyFoldersUseCase();
  }

  public static AppModule_ProvideFindEmptyFoldersUseCaseFactory create() {
    // Every call returns the same factory, built lazily when InstanceHolder is first loaded.
    return InstanceHolder.INSTANCE;
  }

  public static FindEmptyFoldersUseCase provideFindEmptyFoldersUseCase() {
    // A null result fails fast with NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideFindEmptyFoldersUseCase());
  }

  private static final class InstanceHolder {
    private static final AppModule_ProvideFindEmptyFoldersUseCaseFactory INSTANCE = new AppModule_ProvideFindEmptyFoldersUseCaseFactory();
  }
}
