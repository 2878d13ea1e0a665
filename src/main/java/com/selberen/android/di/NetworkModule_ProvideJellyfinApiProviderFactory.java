/*
 * Supplies JellyfinApiProvider by passing an OkHttpClient and a SettingsNetworkStore to
 * NetworkModule's provider method. Both are resolved through their providers on each get(), the
 * client first and then the settings store, matching the module method's parameter order. The
 * factory keeps only the two providers, so it holds no network or settings state of its own.
 */
package com.selberen.android.di;

import com.selberen.android.data.repository.SettingsNetworkStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideJellyfinApiProviderFactory implements Factory<JellyfinApiProvider> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<SettingsNetworkStore> settingsNetworkStoreProvider;

  public NetworkModule_ProvideJellyfinApiProviderFactory(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<SettingsNetworkStore> settingsNetworkStoreProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.settingsNetworkStoreProvider = settingsNetworkStoreProvider;
  }

  @Override
  public JellyfinApiProvider get() {
    // Because arguments are evaluated left to right, if resolving the client throws, the settings
    // store is never requested.
    return provideJellyfinApiProvider(okHttpClientProvider.get(), settingsNetworkStoreProvider.get());
  }

  public static NetworkModule_ProvideJellyfinApiProviderFactory create(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<SettingsNetworkStore> settingsNetworkStoreProvider) {
    return new NetworkModule_ProvideJellyfinApiProviderFactory(okHttpClientProvider, settingsNetworkStoreProvider);
  }

  public static JellyfinApiProvider provideJellyfinApiProvider(OkHttpClient okHttpClient,
      SettingsNetworkStore settingsNetworkStore) {
    // Null results raise NullPointerException.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideJellyfinApiProvider(okHttpClient, settingsNetworkStore));
  }
}
