/*
 * Supplies FindDuplicateCandidatesUseCase by calling AppModule's argument-free provider method;
 * the factory holds no state, so create() returns one shared object.
 */
package com.selberen.android.di;

import com.selberen.android.domain.usecase.FindDuplicateCandidatesUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideFindDuplicateCandidatesUseCaseFactory implements Factory<FindDuplicateCandidatesUseCase> {
  @Override
  public FindDuplicateCandidatesUseCase get() {
    return provideFindDuplicateCandidatesUseCase();
  }

  public static AppModule_ProvideFindDuplicateCandidatesUseCaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FindDuplicateCandidatesUseCase provideFindDuplicateCandidatesUseCase() {
    // Throws NullPointerException when the module method returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideFindDuplicateCandidatesUseCase());
  }

  /**
   * The shared factory is built on the first call to create(), once, with thread safety coming
   * from Java class initialization.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvideFindDuplicateCandidatesUseCaseFactory INSTANCE = new AppModule_ProvideFindDuplicateCandidatesUseCaseFactory();
  }
}
