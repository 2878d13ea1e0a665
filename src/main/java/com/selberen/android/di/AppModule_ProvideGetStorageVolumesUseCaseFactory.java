/*
 * Supplies GetStorageVolumesUseCase by handing a Context to AppModule's provider method. The
 * Context is resolved through its Provider at request time rather than captured when the factory
 * is created.
 */
package com.selberen.android.di;

import android.content.Context;

import com.selberen.android.domain.usecase.GetStorageVolumesUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideGetStorageVolumesUseCaseFactory implements Factory<GetStorageVolumesUseCase> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideGetStorageVolumesUseCaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GetStorageVolumesUseCase get() {
    return provideGetStorageVolumesUseCase(contextProvider.get());
  }

  public static AppModule_ProvideGetStorageVolumesUseCaseFactory create(
      Provider<Context> contextProvider) {
    // create() builds a new factory object on each call, unlike the holder-based factories for use
    // cases without inputs.
    return new AppModule_ProvideGetStorageVolumesUseCaseFactory(contextProvider);
  }

  public static GetStorageVolumesUseCase provideGetStorageVolumesUseCase(Context context) {
    // Null results raise NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideGetStorageVolumesUseCase(context));
  }
}
