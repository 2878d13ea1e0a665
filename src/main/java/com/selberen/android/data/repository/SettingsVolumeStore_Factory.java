/*
 * Creates SettingsVolumeStore instances for Dagger, each from the Android Context that the
 * injected Provider yields when get() is called.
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
public final class SettingsVolumeStore_Factory implements Factory<SettingsVolumeStore> {
  private final Provider<Context> contextProvider;

  public SettingsVolumeStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsVolumeStore get() {
    return newInstance(contextProvider.get());
  }

  public static SettingsVolumeStore_Factory create(Provider<Context> contextProvider) {
    return new SettingsVolumeStore_Factory(contextProvider);
  }

  // Builds the store directly from a Context; get() forwards here once the provider has been
  // resolved.
  public static SettingsVolumeStore newInstance(Context context) {
    return new SettingsVolumeStore(context);
  }
}
