/*
 * Builds a CheckJellyfinHealthUseCase for Dagger from two providers, one for the Jellyfin
 * repository and one for the network settings store. The constructor and create() only store the
 * providers without resolving them. Each get() then resolves both and passes them to
 * newInstance(), which calls the constructor, so every get() returns a new use case.
 */
package com.selberen.android.domain.usecase;

import com.selberen.android.data.api.jellyfin.JellyfinRepository;
import com.selberen.android.data.repository.SettingsNetworkStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CheckJellyfinHealthUseCase_Factory implements Factory<CheckJellyfinHealthUseCase> {
  private final Provider<JellyfinRepository> jellyfinRepositoryProvider;

  private final Provider<SettingsNetworkStore> settingsNetworkStoreProvider;

  public CheckJellyfinHealthUseCase_Factory(Provider<JellyfinRepository> jellyfinRepositoryProvider,
      Provider<SettingsNetworkStore> settingsNetworkStoreProvider) {
    this.jellyfinRepositoryProvider = jellyfinRepositoryProvider;
    this.settingsNetworkStoreProvider = settingsNetworkStoreProvider;
  }

  @Override
  public CheckJellyfinHealthUseCase get() {
    // Both providers are resolved on every call, in constructor order: repository first, then the
    // settings store.
    return newInstance(jellyfinRepositoryProvider.get(), settingsNetworkStoreProvider.get());
  }

  public static CheckJellyfinHealthUseCase_Factory create(
      Provider<JellyfinRepository> jellyfinRepositoryProvider,
      Provider<SettingsNetworkStore> settingsNetworkStoreProvider) {
    return new CheckJellyfinHealthUseCase_Factory(jellyfinRepositoryProvider, settingsNetworkStoreProvider);
  }

  public static CheckJellyfinHealthUseCase newInstance(JellyfinRepository jellyfinRepository,
      SettingsNetworkStore settingsNetworkStore) {
    return new CheckJellyfinHealthUseCase(jellyfinRepository, settingsNetworkStore);
  }
}
