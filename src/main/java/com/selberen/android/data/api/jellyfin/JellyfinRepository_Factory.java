/*
 * Builds a JellyfinRepository for Dagger by taking a JellyfinApiProvider from the injected
 * Provider and passing it to the repository constructor.
 */
package com.selberen.android.data.api.jellyfin;

import com.selberen.android.di.JellyfinApiProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class JellyfinRepository_Factory implements Factory<JellyfinRepository> {
  private final Provider<JellyfinApiProvider> apiProvider;

  public JellyfinRepository_Factory(Provider<JellyfinApiProvider> apiProvider) {
    this.apiProvider = apiProvider;
  }

  // Resolves the provider on every call, so each call yields a new repository around whatever
  // instance the provider returns at that moment.
  @Override
  public JellyfinRepository get() {
    return newInstance(apiProvider.get());
  }

  public static JellyfinRepository_Factory create(Provider<JellyfinApiProvider> apiProvider) {
    return new JellyfinRepository_Factory(apiProvider);
  }

  public static JellyfinRepository newInstance(JellyfinApiProvider apiProvider) {
    return new JellyfinRepository(apiProvider);
  }
}
