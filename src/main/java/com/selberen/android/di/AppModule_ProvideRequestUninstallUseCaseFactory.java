/*
 * Supplies RequestUninstallUseCase from AppModule without inputs, so a single stateless factory,
 * created lazily in InstanceHolder, answers every create() call.
 */
package com.selberen.android.di;

import com.selberen.android.domain.usecase.RequestUninstallUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideRequestUninstallUseCaseFactory implements Factory<RequestUninstallUseCase> {
  @Override
  public RequestUninstallUseCase get() {
    // Each get() calls the module again; any reuse of the use case is up to AppModule.
    return provideRequestUninstallUseCase();
  }

  public static AppModule_ProvideRequestUninstallUseCaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RequestUninstallUseCase provideRequestUninstallUseCase() {
    // Null is rejected with NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideRequestUninstallUseCase());
  }

  private static final class InstanceHolder {
    private static final AppModule_ProvideRequestUninstallUseCaseFactory INSTANCE = new AppModule_ProvideRequestUninstallUseCaseFactory();
  }
}
