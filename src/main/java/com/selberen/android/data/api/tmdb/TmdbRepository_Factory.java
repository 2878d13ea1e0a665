/*
 * Supplies TmdbRepository instances to Dagger, each wrapping the TmdbApiService obtained from the
 * held Provider at the moment get() runs.
 */
package com.selberen.android.data.api.tmdb;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TmdbRepository_Factory implements Factory<TmdbRepository> {
  private final Provider<TmdbApiService> apiServiceProvider;

  public TmdbRepository_Factory(Provider<TmdbApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public TmdbRepository get() {
    return newInstance(apiServiceProvider.get());
  }

  public static TmdbRepository_Factory create(Provider<TmdbApiService> apiServiceProvider) {
    return new TmdbRepository_Factory(apiServiceProvider);
  }

  // Skips the provider, so callers that already hold a TmdbApiService can build the repository
  // directly; get() forwards here after resolving it.
  public static TmdbRepository newInstance(TmdbApiService apiService) {
    return new TmdbRepository(apiService);
  }
}
