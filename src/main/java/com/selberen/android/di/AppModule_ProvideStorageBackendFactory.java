/*
 * Supplies StorageBackend by resolving a SafStorageBackend and passing it to AppModule's provider
 * method. Code that injects StorageBackend gets whatever the module builds from that one input.
 */
package com.selberen.android.di;

import com.selberen.android.data.storage.SafStorageBackend;
import com.selberen.android.data.storage.StorageBackend;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideStorageBackendFactory implements Factory<StorageBackend> {
  private final Provider<SafStorageBackend> safProvider;

  public AppModule_ProvideStorageBackendFactory(Provider<SafStorageBackend> safProvider) {
    this.safProvider = safProvider;
  }

  @Override
  public StorageBackend get() {
    // The SafStorageBackend is resolved again on each get(), so reuse depends on how its provider
    // is scoped.
    return provideStorageBackend(safProvider.get());
  }

  public static AppModule_ProvideStorageBackendFactory create(
      Provider<SafStorageBackend> safProvider) {
    return new AppModule_ProvideStorageBackendFactory(safProvider);
  }

  public static StorageBackend provideStorageBackend(SafStorageBackend saf) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideStorageBackend(saf));
  }
}
