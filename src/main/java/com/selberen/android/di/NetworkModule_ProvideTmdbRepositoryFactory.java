/*
 * Supplies TmdbRepository by resolving a TmdbApiService and passing it to NetworkModule's provider
 * method. Unlike the Jellyfin repository factory, its input is the service itself, with no
 * intermediate provider type between them.
 */
package com.selberen.android.di;

import com.selberen.android.data.api.tmdb.TmdbApiService;
import com.selberen.android.data.api.tmdb.TmdbRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideTmdbRepositoryFactory implements Factory<TmdbRepository> {
  private final Provider<TmdbApiService> apiServiceProvider;

  public NetworkModule_ProvideTmdbRepositoryFactory(Provider<TmdbApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public TmdbRepository get() {
    // The service is resolved on each get(); if that throws, the repository is not built.
    return provideTmdbRepository(apiServiceProvider.get());
  }

  public static NetworkModule_ProvideTmdbRepositoryFactory create(
      Provider<TmdbApiService> apiServiceProvider) {
    return new NetworkModule_ProvideTmdbRepositoryFactory(apiServiceProvider);
  }

  public static TmdbRepository provideTmdbRepository(TmdbApiService apiService) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideTmdbRepository(apiService));
  }
}
