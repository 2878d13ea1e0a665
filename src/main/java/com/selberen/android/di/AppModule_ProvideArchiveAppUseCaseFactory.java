/*
 * Supplies ArchiveAppUseCase to Dagger by resolving a Context and handing it to the provider
 * method on the shared AppModule.INSTANCE.
 */
package com.selberen.android.di;

import android.content.Context;

import com.selberen.android.domain.usecase.ArchiveAppUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideArchiveAppUseCaseFactory implements Factory<ArchiveAppUseCase> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideArchiveAppUseCaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ArchiveAppUseCase get() {
    // Each get() resolves the Context again and calls the module method again; any reuse of the
    // use case is decided there, not here.
    return provideArchiveAppUseCase(contextProvider.get());
  }

  public static AppModule_ProvideArchiveAppUseCaseFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideArchiveAppUseCaseFactory(contextProvider);
  }

  public static ArchiveAppUseCase provideArchiveAppUseCase(Context context) {
    // A null from the module method is rejected with a NullPointerException instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideArchiveAppUseCase(context));
  }
}
