/*
 * Builds SafStorageBackend instances for Dagger from an injected Context provider. get() resolves
 * the Context on every call and passes it to newInstance, so each call yields a new backend
 * object.
 */
package com.selberen.android.data.storage;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SafStorageBackend_Factory implements Factory<SafStorageBackend> {
  private final Provider<Context> contextProvider;

  public SafStorageBackend_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SafStorageBackend get() {
    // The Context is fetched at call time, not when the factory is constructed.
    return newInstance(contextProvider.get());
  }

  public static SafStorageBackend_Factory create(Provider<Context> contextProvider) {
    return new SafStorageBackend_Factory(contextProvider);
  }

  public static SafStorageBackend newInstance(Context context) {
    return new SafStorageBackend(context);
  }
}
