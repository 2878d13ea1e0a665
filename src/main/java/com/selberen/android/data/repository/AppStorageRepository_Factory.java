/*
 * Creates AppStorageRepository objects for Dagger from an Android Context, fetched from the
 * injected Provider each time get() is called.
 */
package com.selberen.android.data.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppStorageRepository_Factory implements Factory<AppStorageRepository> {
  private final Provider<Context> contextProvider;

  public AppStorageRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppStorageRepository get() {
    return newInstance(contextProvider.get());
  }

  public static AppStorageRepository_Factory create(Provider<Context> contextProvider) {
    return new AppStorageRepository_Factory(contextProvider);
  }

  // Constructs the repository straight from a Context; get() delegates here, so both paths share
  // one construction step.
  public static AppStorageRepository newInstance(Context context) {
    return new AppStorageRepository(context);
  }
}
