/*
 * Supplies AuditLibraryHealthUseCase from AppModule, whose provider method needs no inputs, so one
 * stateless factory object serves every request and create() hands out that shared instance.
 */
package com.selberen.android.di;

import com.selberen.android.domain.usecase.AuditLibraryHealthUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAuditLibraryHealthUseCaseFactory implements Factory<AuditLibraryHealthUseCase> {
  @Override
  public AuditLibraryHealthUseCase get() {
    return provideAuditLibraryHealthUseCase();
  }

  public static AppModule_ProvideAuditLibraryHealthUseCaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AuditLibraryHealthUseCase provideAuditLibraryHealthUseCase() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAuditLibraryHealthUseCase());
  }

  /**
   * The nested holder defers building the shared factory until create() first touches it, and Java
   * class initialization makes that happen once even across threads.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvideAuditLibraryHealthUseCaseFactory INSTANCE = new AppModule_ProvideAuditLibraryHealthUseCaseFactory();
  }
}
