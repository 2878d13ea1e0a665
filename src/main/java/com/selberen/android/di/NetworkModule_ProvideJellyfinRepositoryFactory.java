/*
 * Supplies JellyfinRepository by resolving a JellyfinApiProvider and passing it to NetworkModule's
 * provider method. JellyfinApiProvider belongs to this package, and its own factory needs an
 * OkHttpClient and a SettingsNetworkStore, so resolving it may pull those in as well.
 */
package com.selberen.android.di;

import com.selberen.android.data.api.jellyfin.JellyfinRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideJellyfinRepositoryFactory implements Factory<JellyfinRepository> {
  private final Provider<JellyfinApiProvider> apiProvider;

  public NetworkModule_ProvideJellyfinRepositoryFactory(Provider<JellyfinApiProvider> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public JellyfinRepository get() {
    return provideJellyfinRepository(apiProvider.get());
  }

  public static NetworkModule_ProvideJellyfinRepositoryFactory create(
      Provider<JellyfinApiProvider> apiProvider) {
    return new NetworkModule_ProvideJellyfinRepositoryFactory(apiProvider);
  }

  public static JellyfinRepository provideJellyfinRepository(JellyfinApiProvider apiProvider) {
    // A null repository is rejected with NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideJellyfinRepository(apiProvider));
  }
}
